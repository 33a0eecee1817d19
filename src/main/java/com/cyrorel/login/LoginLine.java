/*
 * Runs LINE sign-in for the login pages and turns a LINE identity into the SDK's current account.
 * init must run first: it reads the channel id, builds the API client and creates a handler on the
 * calling thread. login starts the LINE login activity, and the host page passes the result back
 * through onActivityResult. autoLogin reuses a stored access token and fetches the profile on a
 * worker thread, with the shared name, id and token fields carrying the data to the handler. Every
 * successful path ends in loginSuccess, which needs the context to be both an Activity and an
 * IPageManager.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.utils.ResUtil;

import java.util.Arrays;

public class LoginLine {
    private final static String TAG = "@CyroRel.LoginLine";
    /**
     * One shared instance; each init call replaces its context, client and handler.
     */
    private static LoginLine instance;
    private Context context;

    private LineApiClient lineApiClient;
    private String channelId = "";
    /**
     * onActivityResult compares incoming results against this code, so it only handles the result
     * of the intent started in login.
     */
    private static final int REQUEST_CODE = 900915;

    private Handler mHandler;
    private static final int LINE_HANDLER_AUTO_LOGIN = 1;
    private static final int LINE_HANDLER_AUTO_LOGOUT = 2;
    /**
     * Written by autoLogin (the token on the caller's thread, the name and id on the worker
     * thread) and read by the handler when it calls loginSuccess; init resets all three to empty.
     */
    private String token = "";
    private String displayName = "";
    private String userId = "";

    /**
     * Created lazily on the first call and returned unchanged afterwards.
     */
    public static LoginLine getInstance() {
        if (instance == null) {
            instance = new LoginLine();
        }
        return instance;
    }

    /**
     * The cast only succeeds when init was given an Activity, which login needs to call
     * startActivityForResult.
     */
    private Activity getActivity() {
        return (Activity) context;
    }

    private Context getContext() {
        return context;
    }

    /**
     * Returns false when no channel id is available, and callers then treat LINE as unavailable.
     * If the resource lookup throws, the exception is printed and channelId keeps whatever value
     * it had before.
     */
    public boolean init(Context context) {
        this.context = context;
        token = "";
        displayName = "";
        userId = "";

        try {
            channelId = ResUtil.getString("line_channel_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(channelId)) {
            Log.d(TAG, "line_channel_id is null");
            return false;
        }

        lineApiClient = createLineApiClient(getContext(), channelId);

        // A Handler built with no arguments is bound to the looper of the thread that runs init.
        // loginSuccess, posted from autoLogin, therefore runs on that thread and not on the worker
        // thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (LINE_HANDLER_AUTO_LOGIN == msg.what) {
                    loginSuccess(displayName, userId, token);
                }
            }
        };

        return true;
    }

    /**
     * Clears the current account before the LINE screen opens. The outcome comes back only through
     * onActivityResult, which the host page has to forward here.
     */
    public void login() {
        AccountManager.clearCurrentAccount();
        try {
            Intent loginIntent = LineLoginApi.getLoginIntent(
                    context,
                    channelId,
                    new LineAuthenticationParams.Builder()
                            .scopes(Arrays.asList(Scope.PROFILE))
                            .build());
            getActivity().startActivityForResult(loginIntent, REQUEST_CODE);
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }
    }

    /**
     * An empty stored token leads to the interactive login. Otherwise only the profile call runs
     * off the calling thread, because it is a network request.
     */
    public void autoLogin() {
        LineAccessToken accessToken = lineApiClient.getCurrentAccessToken().getResponseData();
        if (TextUtils.isEmpty(accessToken.getTokenString())) {
            login();
        } else {
            token = accessToken.getTokenString();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The fields are written before the message is sent, so the handler reads the
                    // finished values. A failed profile request (offline, expired token) has no
                    // data and falls back to the interactive login on the handler's thread.
                    LineProfile profile = lineApiClient.getProfile().getResponseData();
                    if (profile == null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                login();
                            }
                        });
                        return;
                    }
                    displayName = profile.getDisplayName();
                    userId = profile.getUserId();
                    mHandler.sendEmptyMessage(LINE_HANDLER_AUTO_LOGIN);
                }
            }).start();
        }
    }

    /**
     * Results with any other request code are logged and ignored. Success passes the profile name,
     * user id and access token to loginSuccess; a cancel is only logged; every other response code
     * also shows the error data in a toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            Log.e("ERROR", "Unsupported Request");
            return;
        }

        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        switch (result.getResponseCode()) {
            case SUCCESS:
                // This local variable hides the token field, so a login through this path leaves
                // the field unchanged.
                String token = result.getLineCredential().getAccessToken().getTokenString();
                loginSuccess(result.getLineProfile().getDisplayName(), result.getLineProfile().getUserId(), token);
                break;

            case CANCEL:
                Log.e("ERROR", "LINE Login Canceled by user.");
                break;

            default:
                Log.e("ERROR", "Login FAILED!");
                Log.e("ERROR", result.getErrorData().toString());
                Toast.makeText(getContext(), "Login FAILED," + result.getErrorData().toString(), Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void logout() {
        lineApiClient.logout();
    }

    private LineApiClient createLineApiClient(Context context, String channelId) {
        LineApiClientBuilder apiClientBuilder = new LineApiClientBuilder(context, channelId);
        return apiClientBuilder.build();
    }

    /**
     * Builds a "type.line" account, makes it current, and places the name, id and token in
     * DataCache for BlackDialogPage. It then forwards to that page and clears the page stack,
     * which requires the context to implement IPageManager.
     */
    private void loginSuccess(String userName, String userId, String token) {
        Log.d(TAG, "Line userName=" + userName);
        Log.d(TAG, "Line userId=" + userId);
        // Only whether a token exists is logged, not its value.
        Log.d(TAG, "Line token present=" + !TextUtils.isEmpty(token));

        Account account = new Account();
        account.setType("type.line");

        // 设置当前账号，供SDK接口使用
        AccountManager.setCurrentAccount(account);

        // 传入黑框页
        BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
        blackDialogAccount.account = account;
        blackDialogAccount.userName = userName;
        blackDialogAccount.userId = userId;
        blackDialogAccount.token = token;
        DataCache.getInstance().blackDialogAccount = blackDialogAccount;
        ((IPageManager) getContext()).forward(BlackDialogPage.class);
        ((IPageManager) getContext()).clearAllPageStack();
    }
}
