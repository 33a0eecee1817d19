/*
 * Signs in with a Google ID token through the AndroidX Credential Manager, as a lazily created
 * singleton. init stores the context and creates credentialManager only when server_client_id is
 * non-empty, and login does nothing until then. login first asks only for already authorized
 * accounts, and handleFailure retries with the Sign in with Google option when no credential
 * exists. Other failures report code 0 and open LoginMainPage. handleSignIn accepts only Google ID
 * token credentials and reports them with code 1 through DataCache, also storing a current account
 * unless the login is temporary.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Log;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.cyrorel.BillingActivity;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.utils.ResUtil;

import java.util.concurrent.Executors;

/*
 Google 登陆对象类
 */
public class LoginGoogle {
    private final static String TAG = "@CyroRel.LoginGoogle";
    public final static byte TYPE_START = 0;    //开始游戏登陆
    public final static byte TYPE_LOGIN = 1;    //手动登录
    public final static byte TYPE_AUTO_LOGIN = 2;   //自动登录
    public static final byte TYPE_TEMP_LOGIN = 3;   //临时登录

    private static LoginGoogle instance;
    private CredentialManager credentialManager;
    /**
     * Empty until init reads it, and it stays empty when the lookup throws.
     */
    private String serverClientId = "";
    private Context context;
    /**
     * Holds -1 until login sets it; handleFailure and handleSignIn branch on it.
     */
    private int loginType;

    private Activity getActivity() {
        return (Activity) context;
    }

    private LoginGoogle() {
        loginType = -1;
    }

    public static LoginGoogle getInstance() {
        if (null == instance) {
            instance = new LoginGoogle();
        }
        return instance;
    }

    /**
     * The context is stored even without a server client id. In that case credentialManager stays
     * null, so login and googleLoginOut do nothing.
     */
    public void init(Context context) {
        this.context = context;

        try {
            serverClientId = ResUtil.getString("server_client_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(serverClientId)) {
            Log.d(TAG, "server_client_id is null");
            return;
        }
        credentialManager = CredentialManager.Companion.create(getActivity());
    }

    /**
     * Results arrive through the callback in googleLogin, so this method only logs.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(requestCode=" + requestCode + "," + "resultCode=" + resultCode + ");");
    }

    public void login(int type) {
        if (credentialManager == null) {
            Log.d(TAG, "credentialManager is null");
            return;
        }
        loginType = type;
        // Only accounts already authorized for this app are offered. Auto selection is on only for
        // TYPE_AUTO_LOGIN, so other types leave the account choice to the user.
        GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(true)
                .setServerClientId(serverClientId)
                .setAutoSelectEnabled(type == TYPE_AUTO_LOGIN)
                .build();

        googleLogin(googleIdOption);
    }

    private void googleLogin(CredentialOption option) {
        GetCredentialRequest request = new GetCredentialRequest.Builder().addCredentialOption(option).build();

        CancellationSignal cancellationSignal = new CancellationSignal();
        // A cancellation is only logged.
        cancellationSignal.setOnCancelListener(() -> Log.e(TAG, "Preparing credentials with Google was canceled"));

        try {
            // A new single-thread executor runs the callback for each request, so handleSignIn and
            // handleFailure run off the main thread.
            credentialManager.getCredentialAsync(getActivity(),
                    request,
                    cancellationSignal,
                    Executors.newSingleThreadExecutor(),
                    new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                        @Override
                        public void onResult(GetCredentialResponse response) {
                            handleSignIn(response);
                        }

                        @Override
                        public void onError(GetCredentialException e) {
                            handleFailure(e);
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while starting the request take the same failure path as callback
            // errors.
            handleFailure(e);
        }
    }

    private void handleFailure(Exception e) {
        // When no authorized account exists, the request is retried with the Sign in with Google
        // option built from serverClientId, and no failure is reported.
        if (e instanceof NoCredentialException) {
            GetSignInWithGoogleOption signInWithGoogleOption = new GetSignInWithGoogleOption.Builder(serverClientId).build();
            googleLogin(signInWithGoogleOption);
            return;
        }

        // failMsg stays empty when the exception has no message; it is sent as the only value with
        // code 0.
        String failMsg = "";
        if (e.getMessage() != null) {
            failMsg = e.getMessage();
            Log.e(TAG, "google login failure:" + failMsg);
        }
        DataCache.getInstance().setImportParamsCallBack(0, "action.login", new String[]{failMsg});
        Log.e(TAG, "", e);
        // Only a failed auto login clears the current account. Every reported failure then opens
        // LoginMainPage, which needs the context to be a BillingActivity or a subclass of it.
        if (loginType == TYPE_AUTO_LOGIN) {
            AccountManager.clearCurrentAccount();
        }
        ((BillingActivity) getActivity()).forward(LoginMainPage.class);
    }

    private void handleSignIn(GetCredentialResponse response) {
        Credential credential = response.getCredential();

        // Passkey and password credentials are only logged; nothing is reported for them.
        if (credential instanceof PublicKeyCredential) {
            String responseJson = ((PublicKeyCredential) credential).getAuthenticationResponseJson();
            Log.i(TAG, "PublicKeyCredential response = " + responseJson);
        } else if (credential instanceof PasswordCredential) {
            PasswordCredential passwordCredential = (PasswordCredential) credential;
            String username = passwordCredential.getId();
            Log.i(TAG, "PasswordCredential userName = " + username + ",password = ***");
        } else if (credential instanceof CustomCredential) {
            // Only a custom credential of the Google ID token type is converted; any other custom
            // type is logged as unexpected.
            if ("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".equals(credential.getType())) {
                GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(((CustomCredential) credential).getData());
                String googleIdToken = googleIdTokenCredential.getIdToken();

                String id = googleIdTokenCredential.getId();
                String displayName = googleIdTokenCredential.getDisplayName();
                Log.i(TAG, "CustomCredential idToken = " + (TextUtils.isEmpty(googleIdToken) ? "" : "***") + ",id = " + id + ",name = " + displayName);

                // A temporary login reports four values (type, name, id and token) with code 1,
                // and leaves AccountManager and DataCache.blackDialogAccount untouched.
                if (loginType == TYPE_TEMP_LOGIN) {
                    String[] values = {
                            "type.google",
                            displayName,
                            id,
                            googleIdToken
                    };
                    DataCache.getInstance().setImportParamsCallBack(1, "action.login", values);
                    return;
                }
                // Other login types store a current account that carries only its type, plus a
                // BlackDialogAccount holding the user details.
                Account account = new Account();
                account.setType("type.google");

                AccountManager.setCurrentAccount(account);

                BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
                blackDialogAccount.account = account;
                blackDialogAccount.userName = displayName;
                blackDialogAccount.userId = id;
                blackDialogAccount.token = googleIdToken;
                DataCache.getInstance().blackDialogAccount = blackDialogAccount;

                Log.d(TAG, "login google success_onPostExecute,account_type:" + account.getType());
                // Sends the same four values in the same order as the temporary path, with no
                // token_for_business, unlike the five values the Facebook flow sends.
                String[] values = {
                        blackDialogAccount.account.getType(),
                        blackDialogAccount.userName,
                        blackDialogAccount.userId,
                        blackDialogAccount.token
                };
                DataCache.getInstance().setImportParamsCallBack(1, "action.login", values);
                // The class names are compared exactly, so only a BillingActivity itself is
                // finished, not a subclass.
                if (getActivity().getClass().getName().equals(BillingActivity.class.getName())) {
                    getActivity().finish();
                }

            } else {
                Log.e(TAG, "Unexpected type of credential");
            }
        } else {
            // Catch any unrecognized credential type here.
            Log.e(TAG, "Unexpected type of credential");
        }
    }

    /**
     * 清除你的用户状态
     */
    public void googleLoginOut() {
        // Clears the stored credential state only when credentialManager exists. The outcome is
        // only logged, and the current account in AccountManager is left as is.
        ClearCredentialStateRequest clearCredentialStateRequest = new ClearCredentialStateRequest();

        CancellationSignal cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(() -> Log.i(TAG, "preparing credentials with google was canceled"));

        if (credentialManager != null)
            credentialManager.clearCredentialStateAsync(clearCredentialStateRequest, cancellationSignal, Executors.newSingleThreadExecutor(),
                    new CredentialManagerCallback<Void, ClearCredentialException>() {
                        @Override
                        public void onResult(Void result) {
                            Log.i(TAG, "google login out success");
                        }

                        @Override
                        public void onError(ClearCredentialException e) {
                            Log.i(TAG, "google login out failure");
                        }
                    });
    }
}
