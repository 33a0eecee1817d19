/*
 * Resumes the saved login by dispatching on the current account's type to the matching provider's
 * automatic login, first initializing each provider singleton with this page's context. Activity
 * results are forwarded to the same provider, which is chosen again from the stored account type.
 */
package com.cyrorel.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyrorel.BillingFunction;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.page.abroad.BlackDialogPage;

public class LoginAutoPage extends AbstractEmptyDialogPage{

	private static final String TAG = "@" + "CyroRel."+LoginAutoPage.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getType is called without a null check, so a current account must exist;
		// LoginAdapterPage forwards here only after checking for one.
		AccountManager.initAccountManager(getContext());
		Account account = AccountManager.getCurrentAccount();
		if (account.getType().equals("type.facebook")) {
			Log.d(TAG, "current account is facebook");
			// Each provider except tap runs only if BillingFunction enables it; a disabled
			// provider leaves this page with nothing started.
			if (BillingFunction.hasLoginFacebook()) {
				LoginFacebook.getInstance().init(getContext());
				LoginFacebook.getInstance().autoLogin();
			}
		}else if (account.getType().equals("type.google")) {
			Log.d(TAG, "current account is google");
			if (BillingFunction.hasLoginGoogle()) {
				LoginGoogle.getInstance().init(getContext());
				LoginGoogle.getInstance().login(LoginGoogle.TYPE_AUTO_LOGIN);
			}
		}else if (account.getType().equals("type.amazon")) {
			Log.d(TAG, "current account is amazon");
			if (BillingFunction.hasLoginAmazon()) {
				LoginAmazon.getInstance().init(getContext());
				// Amazon has no separate auto-login. login sets the login mode, so a success opens
				// BlackDialogPage rather than reporting through DataCache.
				LoginAmazon.getInstance().login();
			}
		}else if (account.getType().equals("type.vk")) {
			Log.d(TAG, "current account is vk");
			if (BillingFunction.hasLoginVK()) {
				LoginVK.getInstance().init(getContext());
				LoginVK.getInstance().autoLogin();
			}
		}else if (account.getType().equals("type.twitter")) {
			Log.d(TAG, "current account is twitter");
			if (BillingFunction.hasLoginTwitter()) {
				LoginTwitter.getInstance().init(getContext());
				LoginTwitter.getInstance().autoLogin();
			}
		}else if (account.getType().equals("type.line")) {
			Log.d(TAG, "current account is line");
			if (BillingFunction.hasLoginLine()) {
				LoginLine.getInstance().init(getContext());
				LoginLine.getInstance().autoLogin();
			}
		}else if (account.getType().equals("type.tap")) {
			Log.d(TAG, "current account is tap");
			LoginTap.getInstance().init(getContext());
			LoginTap.getInstance().autoLogin();
		}else {
			// Unknown types skip the providers: the stored account is wrapped in a fresh
			// BlackDialogAccount, and BlackDialogPage opens with the page stack cleared.
			DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
			DataCache.getInstance().blackDialogAccount.account = account;
			getPageManager().forward(BlackDialogPage.class);
			getPageManager().clearAllPageStack();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		AccountManager.initAccountManager(getContext());
		// The account is read again so the result goes to the provider that started the sign-in;
		// tap has no branch, so its results are not forwarded.
		Account account = AccountManager.getCurrentAccount();
		if (account.getType().equals("type.facebook")) {
			LoginFacebook.getInstance().onActivityResult(requestCode, resultCode, data);
		}else if (account.getType().equals("type.google")) {
			LoginGoogle.getInstance().onActivityResult(requestCode, resultCode, data);
		}else if (account.getType().equals("type.amazon")) {
			// Amazon login does not use the activity result
		}else if (account.getType().equals("type.vk")) {
			LoginVK.getInstance().onActivityResult(requestCode, resultCode, data);
		}else if (account.getType().equals("type.twitter")) {
			LoginTwitter.getInstance().onActivityResult(requestCode, resultCode, data);
		}else if (account.getType().equals("type.line")) {
			LoginLine.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
