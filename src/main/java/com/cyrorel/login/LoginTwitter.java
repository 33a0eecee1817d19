/*
 * Signs a user in through the Twitter SDK and passes the session to the app's account and page
 * flow. init reads the key and secret from resources, initializes the SDK and creates the auth
 * client. login and autoLogin start authorization, and its result returns through onActivityResult
 * to the shared callback. Both paths end in loginSuccess, which stores the credentials in
 * DataCache and forwards to BlackDialogPage. The Context given to init must be an Activity that
 * implements IPageManager.
 */
package com.cyrorel.login;

import android.app.Activity;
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
import com.cyrorel.utils.ResUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class LoginTwitter{
    private final static String TAG = "@CyroRel." + LoginTwitter.class.getSimpleName();				//日志标签
    
    private Context context;
	private TwitterAuthClient mTwitterAuthClient;

    private static LoginTwitter instance;
	/**
	 * Creates the single instance on the first call, so every caller shares the context and client
	 * that init sets.
	 */
	public static LoginTwitter getInstance(){
		if(instance == null){
			instance = new LoginTwitter();
		}
		return instance;
	}
	
	private LoginTwitter(){
		
	}
	
    private Context getContext(){
    	return context;
    }
    
    private Activity getActivity() {
		return (Activity)getContext();
	}
    
    public boolean init(Context context) {
		//获取资源文件信息 

    	String twitter_key = null;
		// A missing resource leaves the value null instead of throwing, and the emptiness check
		// below turns that into a false return.
		try{
			twitter_key = ResUtil.getString("twitter_key");
		}catch(Exception e){}
		String twitter_secret = null;
		try{
			twitter_secret = ResUtil.getString("twitter_secret");
		}catch(Exception e){}

		Log.d(TAG,"twitter_key="+twitter_key);
		// The secret is printed only when it is null or empty; any real value shows as ***.
		Log.d(TAG,"twitter_secret="+(TextUtils.isEmpty(twitter_secret)?twitter_secret:"***"));
		
		//判断资源文件信息是否正确
		if(TextUtils.isEmpty(twitter_key) || TextUtils.isEmpty(twitter_secret)){
			// Returns before storing the context or creating the client, so earlier state stays as
			// it was.
			return false;
		}
		
		//初始化
		this.context = context;
		
		TwitterAuthConfig authConfig = new TwitterAuthConfig(twitter_key, twitter_secret);
		Twitter.initialize(new TwitterConfig.Builder(context)
		        .logger(new DefaultLogger(Log.DEBUG))
		        .twitterAuthConfig(authConfig)
		        .debug(DataCache.getInstance().isSandbox)
		        .build());

		// This is the only assignment of the auth client, and login, onActivityResult and
		// autoLogin's authorize path all dereference it, so init must have returned true first.
		mTwitterAuthClient = new TwitterAuthClient();

		return true;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG,"onActivityResult(requestCode="+requestCode+",resultCode="+(resultCode==Activity.RESULT_OK?"RESULT_OK":resultCode)+");");
		mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
	}

	public void login(){
		// The account is cleared before authorizing, and failure only logs, so a failed login
		// leaves no current account.
		AccountManager.clearCurrentAccount();
		
	    //登录
	    mTwitterAuthClient.authorize(getActivity(), callback);
	}
	
	public void autoLogin(){
		// A session the SDK kept from an earlier login skips authorization and goes straight to
		// loginSuccess with its stored token.
		TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
		//如果登录过
		if (session !=null) {
			loginSuccess(session.getUserName(), 
					         String.valueOf(session.getUserId()), 
							 session.getAuthToken().token, 
							 session.getAuthToken().secret);
        }else {
            mTwitterAuthClient.authorize(getActivity(), callback);
        }
	}

	private Callback<TwitterSession> callback = new Callback<TwitterSession>(){
		@Override
		public void success(Result<TwitterSession> result) {
		    TwitterSession session = result.data;
			Log.d(TAG,"login twitter success");

			String userName = session.getUserName();
			String userId = String.valueOf(session.getUserId());
		    String token = session.getAuthToken().token;
		    String secret = session.getAuthToken().secret;

			loginSuccess(userName, userId, token, secret);
		}
		
		@Override
		public void failure(TwitterException exception) {
			Log.d(TAG,"Login with Twitter failure",exception);
		}
	};
	
	private void loginSuccess(String userName,String userId,String token,String secret){
		Log.d(TAG,"twitter userName="+userName);
		Log.d(TAG,"twitter userId="+userId);
		Log.d(TAG,"twitter token="+(token==null?null:"***"));
		Log.d(TAG,"twitter secret="+(secret==null?null:"***"));

		// The Account carries only the type; the name, id, token and secret travel in
		// BlackDialogAccount through DataCache.
		Account account = new Account();
		account.setType("type.twitter");
		AccountManager.setCurrentAccount(account);
		
		BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
		blackDialogAccount.account = account;
		blackDialogAccount.userName = userName;
		blackDialogAccount.userId = userId;
		blackDialogAccount.token = token;
		blackDialogAccount.secret = secret;
		
		DataCache.getInstance().blackDialogAccount = blackDialogAccount;
		((IPageManager)getContext()).forward(BlackDialogPage.class);
		((IPageManager)getContext()).clearAllPageStack();
	}
	
}
