/*
 * Signs a user in through the VK SDK, fetches their name and hands the result on according to how
 * the login was started. init parses the numeric app id from resources and initializes the SDK.
 * login, start and tempLogin record a loginType, log out and open VK authorization, whose result
 * reaches listener through onActivityResult. listener and autoLogin's stored-token path both call
 * requestVK, which loads the user's first and last name and then calls loginSuccess. loginSuccess
 * reads loginType and does one of three things: pass the credentials as import parameters, set the
 * account and pass them, or set the account and open BlackDialogPage.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.utils.DialogUtil;
import com.cyrorel.utils.ResUtil;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.util.VKUtil;

import org.json.JSONException;

public class LoginVK {
    private final static String TAG = "@CyroRel." + LoginVK.class.getSimpleName();
	
    /**
     * These permissions are requested in every VKSdk.login call here.
     */
    private static final String[] sMyScope = new String[]{
	        "friends",
	        "wall",
	        "photos",
	    };

	private Context context;
	
    private static LoginVK instance;
	public static LoginVK getInstance(){
		if(instance == null){
			instance = new LoginVK();
		}
		return instance;
	}
	
	private LoginVK(){
		
	}
	
	protected Context getContext(){
    	return context;
    }

	protected Activity getActivity() {
		return (Activity)context;
	}
	
    public boolean init(Context context) {
		//获取资源文件信息 
		String vk_app_id = null;
		try{
			vk_app_id = ResUtil.getString("vk_app_id");
		}catch(Exception e){}
		Log.d(TAG,"vk_app_id="+vk_app_id);
		
		//判断资源文件信息是否正确
		if(TextUtils.isEmpty(vk_app_id) || !TextUtils.isDigitsOnly(vk_app_id)){
			return false;
		}
		
		//初始化
		this.context = context;
		
		// The digits-only check above keeps non-numeric text from reaching parseInt, and a missing
		// resource was already turned into null and rejected.
		int vkAppId = Integer.parseInt(vk_app_id);
		VKSdk.customInitialize(getContext(), vkAppId, null);
		
		// The first certificate fingerprint of the app's own package is only logged.
		String[] fingerprints = VKUtil.getCertificateFingerprint(getContext(), getContext().getPackageName());
		Log.d(TAG, "Fingerprint=" + fingerprints[0]);

		return true;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG,"onActivityResult(requestCode="+requestCode+",resultCode="+(resultCode==Activity.RESULT_OK?"RESULT_OK":resultCode)+");");
		VKSdk.onActivityResult(requestCode, resultCode, data, listener);
	}

	private static final byte TYPE_START = 0;
	private static final byte TYPE_LOGIN = 1;
	private static final byte TYPE_AUTO_LOGIN = 2;
	private static final byte TYPE_TEMP_LOGIN = 3;
	/**
	 * Starts at -1, which matches none of the constants, and autoLogin never sets it. An autoLogin
	 * before any other login therefore reaches loginSuccess's final branch and opens
	 * BlackDialogPage, while an autoLogin after tempLogin keeps that earlier value.
	 */
	private int loginType = -1;

	public void login(){
		loginType = TYPE_LOGIN;
		AccountManager.clearCurrentAccount();
		// Logging out first drops any stored token, so the user authorizes again instead of
		// reusing the previous session.
		VKSdk.logout();
		VKSdk.login(getActivity(), sMyScope);
	}
	
	public void start(){
		loginType = TYPE_START;
		AccountManager.clearCurrentAccount();
		VKSdk.logout();
		VKSdk.login(getActivity(), sMyScope);
	}

	public void tempLogin(){
		// Unlike login and start, this leaves the current account in place, and loginSuccess does
		// not replace it either.
		loginType = TYPE_TEMP_LOGIN;
		VKSdk.logout();
		VKSdk.login(getActivity(), sMyScope);
	}
	
	public void autoLogin(){
		VKAccessToken currentToken = VKAccessToken.currentToken();
		//如果登录过
		if (currentToken != null) {
			requestVK(currentToken);
        }else{
            // With no stored token there is no change to wait for: the interactive login starts,
            // and its result reaches requestVK through the login listener.
            VKSdk.login(getActivity(), sMyScope);
        }
	}
	
	private void requestVK(final VKAccessToken accessToken) {
		final Dialog dialog = DialogUtil.createLoadDialog(getContext());
		// The loading dialog cannot be cancelled; it is dismissed on completion, on error or after
		// a failed attempt.
		dialog.setCancelable(false);
		dialog.show();
		
		VKRequest request = VKApi.users().get(VKParameters.from("fields", "id,first_name,last_name"));
        request.secure = true;
        request.useSystemLanguage = false;
        VKRequest newRequest = VKRequest.getRegisteredRequest(request.registerObject());
        newRequest.unregisterObject();
        newRequest.executeWithListener(new VKRequest.VKRequestListener(){
        	@Override
        	public void onComplete(VKResponse response) {
        		dialog.dismiss();
                try {
                	String firstName = response.json.getJSONArray("response").getJSONObject(0).getString("first_name");
                	String lastName = response.json.getJSONArray("response").getJSONObject(0).getString("last_name");
                	// The names are joined with no separator, last name first: last_name "B" and
                	// first_name "A" give "BA".
                	String userName = lastName + firstName;
                	// The id and credentials come from the access token, not from the response.
                	String userId = accessToken.userId;
                    String token = accessToken.accessToken;
                    String secret = accessToken.secret;
                	
        			loginSuccess(userName, userId, token, secret);
                } catch (JSONException e) {
                    // A response without the expected fields only prints the trace, and
                    // loginSuccess is not called.
                    e.printStackTrace();
                }
            }
        	
	        public void onError(VKError error) {
	        	dialog.dismiss();
	        }
	        
	        public void attemptFailed(final VKRequest request, final int attemptNumber, final int totalAttempts) {
	        	dialog.dismiss();
	        }
        });
	}
	
	/**
	 * 登录监听
	 */
	private final VKCallback<VKAccessToken> listener = new VKCallback<VKAccessToken>(){
		@Override
		public void onResult(VKAccessToken token) {
			Log.d(TAG,"login vk success");
			requestVK(token);
		}

        @Override
        public void onError(VKError error) {
        	// Authorization errors are only logged; loginType stays set and no account changes.
        	Log.d(TAG,"onError():"+error.toString());
        }
	};
	
	private void loginSuccess(String userName,String userId,String token,String secret){
		Log.d(TAG,"vk userName="+userName);
		Log.d(TAG,"vk userId="+userId);
		Log.d(TAG,"vk token="+(token==null?null:"***"));
		Log.d(TAG,"vk secret="+(secret==null?null:"***"));

		// Temporary login hands the five values, type first, to DataCache and returns without
		// touching the current account or navigating.
		if(loginType == TYPE_TEMP_LOGIN){
			String[] params = {"type.vk",userName,userId,token,secret};
			DataCache.getInstance().setImportParamsCallBack(
					1,
					"action.login",
					params);
			return;
		}	
		
		Account account = new Account();
		account.setType("type.vk");
		AccountManager.setCurrentAccount(account);
		
		BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
		blackDialogAccount.account = account;
		blackDialogAccount.userName = userName;
		blackDialogAccount.userId = userId;
		blackDialogAccount.token = token;
		blackDialogAccount.secret = secret;
		
		DataCache.getInstance().blackDialogAccount = blackDialogAccount;

		// TYPE_START both stores the account and passes the same five values, while every other
		// type opens BlackDialogPage.
		if(loginType == TYPE_START){
			String[] params = {
					blackDialogAccount.account.getType(),
					blackDialogAccount.userName,
					blackDialogAccount.userId,
					blackDialogAccount.token,
					blackDialogAccount.secret
			};
			DataCache.getInstance().setImportParamsCallBack(
					1,
					"action.login",
					params);
		}else{
			((IPageManager)getContext()).forward(BlackDialogPage.class);
			((IPageManager)getContext()).clearAllPageStack();
		}
	}
}
