/*
 * Signs a player in with Login with Amazon through a chain of callbacks: authorize, fetch the
 * profile, fetch an access token, then record the account. The single shared instance keeps the
 * context, the loading dialog and the partial results (userName, userId, token) between these
 * steps, so init must be called before login or start. start reports the result back through
 * DataCache's import callback, while login opens BlackDialogPage.
 */
package com.cyrorel.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.shared.APIListener;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.utils.DialogUtil;

public class LoginAmazon {
    private static final String TAG = "@" + "CyroRel." + LoginAmazon.class.getSimpleName();

    private static final byte TYPE_START = 0;
    private static final byte TYPE_LOGIN = 1;
    private static final byte TYPE_AUTO_LOGIN = 2;

    /**
     * These scopes are requested both at authorization and when the token is fetched.
     */
    private static final String[] APP_SCOPE = new String[]{
            "profile",
            "postal_code"};
    private static LoginAmazon instance;
    private Context context;
    /**
     * Set by login or start and read by loginSuccess to choose where the result goes; it is -1
     * until one of them runs.
     */
    private int loginType = -1;
    private AmazonAuthorizationManager mAuthManager;
    private String userName;
    private String userId;
    private String token;

    private Dialog dialog;
    private Handler handler;

    public static LoginAmazon getInstance() {
        if (instance == null) {
            instance = new LoginAmazon();
        }
        return instance;
    }

    private LoginAmazon() {
    }

    public void init(Context context) {
        this.context = context;
        // The loading dialog cannot be cancelled, so it stays until dismissDialog runs after the
        // profile or token step.
        this.dialog = DialogUtil.createLoadDialog(getContext());
        this.dialog.setCancelable(false);
        handler = new Handler(Looper.getMainLooper());
    }

    private void showDialog() {
        // Posting to the main looper keeps the dialog calls on the UI thread, whatever thread the
        // Amazon callback arrives on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    private void dismissDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    private Context getContext() {
        return this.context;
    }

    public void login() {
        loginType = TYPE_LOGIN;
        try {
            Log.d(TAG, "login amazon start");
            mAuthManager = new AmazonAuthorizationManager(getContext(), Bundle.EMPTY);
            // An IllegalArgumentException from creating the manager or from authorize is caught
            // here and shown as a toast, then logged.
            mAuthManager.authorize(APP_SCOPE, Bundle.EMPTY, new AuthorizationListenerImp());
        } catch (IllegalArgumentException e) {
            Toast.makeText(getContext(), "APIKey is incorrect or does not exist.", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to Use Amazon Authorization Manager. APIKey is incorrect or does not exist.", e);
        }
    }

    public void start() {
        loginType = TYPE_START;
        try {
            Log.d(TAG, "login amazon start");
            mAuthManager = new AmazonAuthorizationManager(getContext(), Bundle.EMPTY);
            mAuthManager.authorize(APP_SCOPE, Bundle.EMPTY, new AuthorizationListenerImp());
        } catch (IllegalArgumentException e) {
            Toast.makeText(getContext(), "APIKey is incorrect or does not exist.", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to Use Amazon Authorization Manager. APIKey is incorrect or does not exist.", e);
        }
    }

    private void loginSuccess(String userName, String userId, String token) {
        Log.d(TAG, "amazon userName=" + userName);
        Log.d(TAG, "amazon userId=" + userId);

        Account account = new Account();
        account.setType("type.amazon");
        // The stored current account records only the type; the Amazon identity fields travel in
        // the BlackDialogAccount kept in DataCache.
        AccountManager.setCurrentAccount(account);

        BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
        blackDialogAccount.account = account;
        blackDialogAccount.userName = userName;
        blackDialogAccount.userId = userId;
        blackDialogAccount.token = token;
        DataCache.getInstance().blackDialogAccount = blackDialogAccount;
        if (loginType == TYPE_START) {
            // For start, params are ordered type, userName, userId, token and reported with code 1
            // under action.login. Otherwise the context is cast to IPageManager to show
            // BlackDialogPage and clear the page stack, so it must implement that interface.
            String[] params = {blackDialogAccount.account.getType(), blackDialogAccount.userName, blackDialogAccount.userId, blackDialogAccount.token};
            DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
        } else {
            ((IPageManager) getContext()).forward(BlackDialogPage.class);
            ((IPageManager) getContext()).clearAllPageStack();
        }
    }


    private class AuthorizationListenerImp implements AuthorizationListener {
        @Override
        public void onSuccess(Bundle response) {
            Log.d(TAG, "login amazon success");
            // The loading dialog appears only once authorization succeeds; cancel and error just
            // log, and there is no dialog to dismiss.
            showDialog();
            mAuthManager.getProfile(new ProfileListener());
        }

        @Override
        public void onCancel(Bundle bundle) {
            Log.d(TAG, "login amazon cancel");
        }

        @Override
        public void onError(AuthError ae) {
            Log.d(TAG, "login amazon error");
        }

    }

    private class ProfileListener implements APIListener {

        public void onSuccess(Bundle response) {
            Bundle profileBundle = response.getBundle(AuthzConstants.BUNDLE_KEY.PROFILE.val);
            if (profileBundle != null) {
                Log.d(TAG, "amazon get profile success");
                // The profile's email is used as userName. The token is requested only after both
                // fields are stored, because loginSuccess reads them from these fields.
                userName = profileBundle.getString(AuthzConstants.PROFILE_KEY.EMAIL.val);
                userId = profileBundle.getString(AuthzConstants.PROFILE_KEY.USER_ID.val);
                mAuthManager.getToken(APP_SCOPE, new TokenListener());
            } else {
                // A missing profile bundle ends the flow here, with the dialog dismissed and no
                // result reported.
                dismissDialog();
                Log.d(TAG, "amazon get profile retrieving");
            }
        }

        public void onError(AuthError ae) {
            Log.d(TAG, "amazon get profile error");
            dismissDialog();
        }
    }

    private class TokenListener implements APIListener {

        @Override
        public void onSuccess(Bundle response) {
            Log.d(TAG, "amazon get token success");
            token = response.getString(AuthzConstants.BUNDLE_KEY.TOKEN.val);
            // The dialog is closed before loginSuccess so it is gone before any page change; a
            // token error also dismisses it and stops the flow.
            dismissDialog();
            loginSuccess(userName, userId, token);
        }

        @Override
        public void onError(AuthError ae) {
            dismissDialog();
            Log.d(TAG, "amazon get token error");
        }
    }
}
