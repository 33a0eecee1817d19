/*
 * Drives registration of a common account. onCreate reads the optional is_direct arg, binds the
 * views and makes one HttpApp that reports back to this page. A tap on register checks the two
 * fields, then sends a RegisterCommonSessionAbroad. onHttpResult accepts only that session's
 * result. On code 1 it saves the account, fills DataCache.blackDialogAccount, and makes
 * BlackDialogPage the only page left. The close, back and title-back controls report through
 * DataCache.setImportParamsCallBack or pop the page, depending on isDirect.
 */
package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.abroad.RegisterCommonSessionAbroad;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.Res;

/**
 * Registers a common account at the passport server and logs it in through BlackDialogPage. With
 * page arg "is_direct", back and close end the activity with code -400, as on LoginPage.
 */
public class RegisterPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {

    private View buttonClose;
    private View buttonBack;
    private EditText inputAccount;
    private EditText inputPwd;
    private View buttonRegister;
    private boolean isDirect;

    private String accountString;
    private String pwdString;
    private HttpApp httpApp;
    private HttpSession registerSession;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("register_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page args are optional; without them isDirect stays false and back simply pops this
        // page.
        if (getPageArgs() != null) {
            isDirect = getPageArgs().getBoolean("is_direct");
        }
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        inputAccount = (EditText) findViewById(Res.getViewId("register_input_account"));
        inputPwd = (EditText) findViewById(Res.getViewId("register_input_pwd"));
        buttonRegister = findViewById(Res.getViewId("register_button"));
        buttonRegister.setOnClickListener(this);

        // One HttpApp serves every register tap for the page's lifetime; each tap sends a new
        // session through it.
        httpApp = new HttpApp(getContext());
        httpApp.setOnHttpResultListener(this);
    }

    @Override
    public void onBackPressed() {
        if (isDirect) {
            // The activity is finished before the -400 result is reported to the game.
            getActivity().finish();
            DataCache.getInstance().setImportParamsCallBack(-400, "action.login", null);
        } else {
            getPageManager().backward();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonClose)) {
            // Close always ends the activity, with code -400 when the page was opened directly and
            // 0 when it was reached from another page.
            getActivity().finish();
            DataCache.getInstance().setImportParamsCallBack(isDirect ? -400 : 0, "action.login", null);
        } else if (v.equals(buttonBack)) {
            // The title back button behaves exactly like the hardware back key.
            onBackPressed();
        } else if (v.equals(buttonRegister)) {
            accountString = inputAccount.getText().toString();
            // The empty checks run first, so AccountCheck only ever sees non-empty text.
            if (TextUtils.isEmpty(accountString)) {
                MyAlertDialog.show(getContext(), Res.getString("login_input_account"));
                return;
            }
            pwdString = inputPwd.getText().toString();
            if (TextUtils.isEmpty(pwdString)) {
                MyAlertDialog.show(getContext(), Res.getString("login_input_pwd"));
                return;
            }
            // If either check fails, the method returns and no request is sent.
            if (!AccountCheck.checkAccount(getContext(), accountString)
                    || !AccountCheck.checkPwd(getContext(), accountString, pwdString, pwdString)) {
                return;
            }
            // Kept in a field so onHttpResult can pick this session's result out of the shared
            // HttpApp's results.
            registerSession = new RegisterCommonSessionAbroad(accountString, pwdString, true);
            httpApp.request(registerSession);
        }
    }

    @Override
    public void onHttpResult(HttpResult result) {
        // Failed requests and results of other sessions are ignored.
        if (result.isSuccess() && result.getHttpSession().equals(registerSession)) {
            BaseJsonResponse response = new BaseJsonResponse((String) registerSession.getResponseData());
            // Only code 1 means registered; any other code shows the server's message and leaves
            // the form open for another try.
            if (response.getCode() == 1) {
                Account account = new Account();
                account.setType("type.common");
                // Uses the text captured at tap time, so edits made to the fields while the
                // request ran do not change what is stored.
                account.setAccount(accountString);
                account.setPwd(pwdString);
                AccountManager.setAccount(account);

                // userId and token stay null, so BlackDialogPage.loginParams takes the
                // account-and-password branch and reports isRegister "1".
                DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                DataCache.getInstance().blackDialogAccount.account = account;
                DataCache.getInstance().blackDialogAccount.isRegister = "1";
                // BlackDialogPage must be on top before the stack is cleared, because clearing
                // keeps only the top page. Done in this order, back cannot return to the register
                // form.
                getPageManager().forward(BlackDialogPage.class);
                getPageManager().clearAllPageStack();
            } else {
                Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
