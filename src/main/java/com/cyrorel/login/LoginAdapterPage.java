/*
 * Picks the login page to show when this empty dialog page is created, using the state page
 * argument and the saved current account. Stored accounts are cleared first if DataCache asks for
 * it, and the flag is then reset so the clearing happens once per request.
 */
package com.cyrorel.login;

import android.os.Bundle;
import android.util.Log;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;

import java.util.Locale;

/**
 * 登录适配页面,用于根据不同条件跳转不同登录页面
 * 
 */
public class LoginAdapterPage extends AbstractEmptyDialogPage {

	public static final String STATE = "state";
	
	public static final byte STATE_LOGIN = 1;
	public static final byte STATE_LOGIN_CHANGE = 2;
	
	private static final String TAG = "@" + "CyroRel."+LoginAdapterPage.class.getSimpleName();
	
	private int state;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a state argument, state stays 0, which matches neither constant, so no page is
		// forwarded.
		if (getPageArgs() != null && getPageArgs().containsKey(STATE)) {
			state = getPageArgs().getInt(STATE);
		}
		
		loadAccountsAndForward();
	}
	
	private void loadAccountsAndForward(){
		//初始化AccountManager
		AccountManager.initAccountManager(getContext());
		
		if (DataCache.getInstance().isRemoveAccounts) {
			Log.d(TAG, "BillingService.removeAllAccounts();");
			AccountManager.removeAllAccount();
			DataCache.getInstance().isRemoveAccounts = false;
		}
		
		if (state == STATE_LOGIN) {
			login();
		} else if (state == STATE_LOGIN_CHANGE) {
			loginChange();
		}
	}

	private void login() {
		Account account = AccountManager.getCurrentAccount();
		if(account == null){
			Log.d(TAG, "current account is null");
			getPageManager().forward(LoginMainPage.class, false);
		}else if (account.getType().equals("type.vk") && !getActivity().getResources().getConfiguration().locale.getCountry().equals(new Locale("ru", "RU").getCountry())) {
			getPageManager().forward(LoginMainPage.class, false);
		} else {
			getPageManager().forward(LoginAutoPage.class, false);
		}
	}

	private void loginChange() {
		// The three listed billing versions get the account-switch page; any other version falls
		// back to the main login page.
		switch (DataCache.getInstance().billingVersion) {
		case BUTTERFLY_GOOGLE:
		case BUTTERFLY_GOOGLE_JAPAN:
		case BUTTERFLY_MORE_PAYMENT:
			getPageManager().forward(LoginChangePage.class, false);
			break;

		default:
			getPageManager().forward(LoginMainPage.class, false);
			break;
		}
	}

}
