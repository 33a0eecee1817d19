/*
 * Empty dialog page that starts Google login on creation when that function is enabled, and passes
 * activity results to LoginGoogle so it can complete the flow.
 */
package com.cyrorel.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyrorel.BillingFunction;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;

public class LoginStartPage extends AbstractEmptyDialogPage {
	private static final String TAG = "@CyroRel.LoginStartPage";

	public static final String STATE = "state";
	public static final byte STATE_LOGIN = 1;
	public static final byte STATE_LOGIN_CHANGE = 2;

	private int state;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The optional state argument is read only when present; otherwise state stays 0.
		if (getPageArgs() != null) {
			if (getPageArgs().containsKey(STATE)) {
				state = getPageArgs().getInt(STATE);
			}
		}

		if (BillingFunction.hasLoginGoogle()) {
			LoginGoogle.getInstance().init(getContext());
			LoginGoogle.getInstance().login(LoginGoogle.TYPE_START);
		} else if (BillingFunction.hasLoginKaKao()) {

		}
	}

	@Override
	public void onPause() {
		clearReferences();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		clearReferences();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Results reach LoginGoogle before the base class sees them, and only while Google login
		// is enabled.
		if (BillingFunction.hasLoginGoogle()) {
			Log.d(TAG, "onActivityResult:requestCode=" + requestCode + ";resultCode=" + resultCode);
			LoginGoogle.getInstance().onActivityResult(requestCode, resultCode, intent);
		} else if (BillingFunction.hasLoginKaKao()) {

		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void clearReferences() {
	}

}
