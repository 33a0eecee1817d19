/*
 * A page that lets the current user bind an account name and password. On a bind tap it validates
 * the inputs, with rules that depend on DataCache.billingVersion. It then sends the request
 * through LoginHttpApp. For common or random accounts, when DataCache.isBindAccountHome is set, a
 * home bind request goes first, and a success code from it chains into the abroad bind. A
 * successful abroad bind updates the current account and reports the old and new credentials
 * through the import-params callback. It then stores the account for BlackDialogPage, forwards to
 * that page and clears the page stack.
 */
package com.cyrorel.page.abroad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.page.view.TextViewProtocol;
import com.cyrorel.session.abroad.BindAccountSessionAbroad;
import com.cyrorel.session.abroad.BindAccountSessionHome;
import com.cyrorel.session.abroad.BindAccountThirdSessionAbroad;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

/**
 * The page handles its own clicks and HTTP results, so every request started here reports back to
 * onHttpResult.
 */
public class BindAccountPage extends AbstractDialogPage implements
        View.OnClickListener, OnHttpResultListener {

    private EditText inputPwd;
    private EditText inputAccount;
    private Button buttonBind;
    private View buttonClose;
    private TextView textOrder;
    private TextView buttonProtocol;

    /**
     * accountString and pwdString are captured on the bind tap and read later by the session
     * factories and by onHttpResult, so they must stay unchanged while a request is in flight.
     */
    private String accountString;
    private String pwdString;
    /**
     * This holds the last abroad session created, and onHttpResult matches an incoming result
     * against it.
     */
    private HttpSession bindAccountSession;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("bind_account_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        // Any exception while finding the logo view or its drawable is caught and ignored, so the
        // page opens without the custom logo.
        try {
            ImageView imageLogo = (ImageView) findViewById(Res.getViewId("bind_account_image_logo"));
            imageLogo.setImageResource(ResUtil.getDrawableId(Res.getPrefix() + "logo"));
        }catch (Exception e){}

        inputAccount = (EditText) findViewById(Res
                .getViewId("bind_account_input_account"));
        inputAccount.setHint(Res.getString("bind_account_input_account"));
        inputPwd = (EditText) findViewById(Res
                .getViewId("bind_account_input_pwd"));
        inputPwd.setHint(Res.getString("bind_account_input_pwd"));
        textOrder = (TextView) findViewById(Res.getViewId("bind_text_order"));
        textOrder.setText(Res.getString("bind_account_order_text"));
        buttonProtocol = (TextView) findViewById(Res
                .getViewId("bind_button_protocol"));
        buttonBind = (Button) findViewById(Res.getViewId("bind_account_button"));
        buttonBind.setText(Res.getString("bind_account_button"));
        buttonBind.setOnClickListener(this);
        // DataCache.gameId must be a decimal string here. Integer.valueOf throws
        // NumberFormatException otherwise.
        int gameId = Integer.valueOf(DataCache.getInstance().gameId);
        // Butterfly billing versions hide the protocol link, and game 44 also swaps the order
        // text. Every other version shows the link and wires it through TextViewProtocol.
        switch (DataCache.getInstance().billingVersion){
            case BUTTERFLY_GOOGLE:
            case BUTTERFLY_GOOGLE_JAPAN:
            case BUTTERFLY_MORE_PAYMENT:
                buttonProtocol.setVisibility(View.GONE);
                if(gameId == 44){
                    textOrder.setText(Res.getString("tz_register"));
                }
                break;

            default:
                buttonProtocol.setVisibility(View.VISIBLE);
                TextViewProtocol.setProtocol(getPageManager(), buttonProtocol);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Close finishes the whole hosting activity, not just this page.
        if (v.equals(buttonClose)) {
            getActivity().finish();
        } else if (v.equals(buttonBind)) {
            // The checks run in a fixed order: empty account, then empty password, then the
            // version-specific account format, then the password check. Each failure shows its own
            // message and stops there.
            accountString = inputAccount.getText().toString();
            if (TextUtils.isEmpty(accountString)) {
                MyAlertDialog.show(getContext(),
                        Res.getString("bind_account_input_account"));
                return;
            } else {
                pwdString = inputPwd.getText().toString();
                if (TextUtils.isEmpty(pwdString)) {
                    MyAlertDialog.show(getContext(),
                            Res.getString("bind_account_input_pwd"));
                    return;
                } else {
                    switch (DataCache.getInstance().billingVersion){
                        case BUTTERFLY_GOOGLE:
                        case BUTTERFLY_GOOGLE_JAPAN:
                        case  BUTTERFLY_MORE_PAYMENT:
                            // Butterfly versions accept either an email or an account that
                            // AccountCheck.checkAccount returns true for.
                            if (!BillingStringUtil.isValidEmail(accountString)) {
                                if(!AccountCheck.checkAccount(getContext(), accountString)) {
                                    return;
                                }
                            }
                            break;
                        default:
                            if (!BillingStringUtil.isValidEmail(accountString)) {
                                MyAlertDialog.show(getContext(), Res.getString("account_invalid_email"));
                                return;
                            }
                            if (accountString.length() < 6
                                    || accountString.length() > 25) {
                                MyAlertDialog.show(getContext(),
                                        Res.getString("account_invalid_length"));
                                return;
                            }
                            break;
                    }
                    // The same password is passed as both entries, since this page has a single
                    // password field.
                    if (!AccountCheck.checkPwd(getContext(), accountString,
                            pwdString,
                            pwdString)) {
                        return;
                    }
                    bindAccount();
                }
            }

        }
    }

    /**
     * The home bind runs only for common or random accounts when isBindAccountHome is set. Every
     * other case goes straight to the abroad bind.
     */
    private void bindAccount() {
        String type = AccountManager.getCurrentAccount().getType();
        if ((type.equals("type.common") || type .equals("type.random")) && DataCache.getInstance().isBindAccountHome) {
            bindAccountHome();
        } else {
            bindAccountAbroad();
        }
    }

    /**
     * bind account home
     */
    private void bindAccountHome() {
        LoginHttpApp loginHttpApp = new LoginHttpApp(getContext(),
                new LoginHttpApp.RequestHttpSessionListener() {// 初始化HTTP请求类型
                    public HttpSession getRequestHttpSession() {
                        // The home request carries only the account name, because the password is
                        // sent later in the chained abroad request.
                        return new BindAccountSessionHome(accountString);
                    }
                });
        loginHttpApp.setOnHttpResultListener(this);
        loginHttpApp.request();
    }

    /**
     * bind account abroad
     */
    private void bindAccountAbroad() {
        LoginHttpApp loginHttpApp = new LoginHttpApp(getContext(),
                new LoginHttpApp.RequestHttpSessionListener() {// 初始化HTTP请求类型
                    public HttpSession getRequestHttpSession() {
                        // The session type is chosen when LoginHttpApp asks for it. Common and
                        // random accounts use BindAccountSessionAbroad, and every other type uses
                        // BindAccountThirdSessionAbroad.
                        String type = AccountManager.getCurrentAccount().getType();
                        if (type.equals("type.common") || type .equals("type.random")) {
                            bindAccountSession = new BindAccountSessionAbroad(
                                    accountString, pwdString);
                        }else {
                            bindAccountSession = new BindAccountThirdSessionAbroad(
                                    accountString, pwdString);
                        }
                        // The session is kept in a field so onHttpResult can tell this abroad
                        // response apart by equality.
                        return bindAccountSession;
                    }
                });
        loginHttpApp.setOnHttpResultListener(this);
        loginHttpApp.request();
    }

    @Override
    public void onHttpResult(HttpResult result) {
        if (result.isSuccess()) {
            HttpSession httpSession = result.getHttpSession();
            String jsonResult = (String) httpSession.getResponseData();
            if (httpSession instanceof BindAccountSessionHome) {
                BaseJsonResponse response = new BaseJsonResponse(jsonResult);
                // Code 1 or 13101 from the home bind continues to the abroad bind with the same
                // inputs. Any other code only toasts the server message.
                if (response.getCode() == 1 || response.getCode() == 13101) {

                    bindAccountAbroad();
                } else {
                    Toast.makeText(getContext(), response.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (httpSession.equals(bindAccountSession)) {
                BaseJsonResponse response = new BaseJsonResponse(jsonResult);
                if (response.getCode() == 1) {// bind account success
                    // The old account and password are read before the current account is
                    // overwritten, so bindSuccess can report both pairs.
                    Account currentAccount = AccountManager.getCurrentAccount();
                    String oldAccount = currentAccount.getAccount();
                    String oldPwd = currentAccount.getPwd();
                    currentAccount.setAccount(accountString);
                    currentAccount.setPwd(pwdString);
                    AccountManager.setBindAccount(currentAccount);
                    bindSuccess(oldAccount, oldPwd);
                } else {
                    Toast.makeText(getContext(), response.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * The callback parameters are ordered as new account, new password, old account, old password.
     * PWD_MD5 hashes both passwords with BillingEncode.MD5. Any other callback type sends no
     * callback, but the page still moves on.
     */
    protected void bindSuccess(String oldAccount, String oldPwd) {

        Account currentAccount = AccountManager.getCurrentAccount();
        String accountNew = currentAccount.getAccount();
        String pwdNew = currentAccount.getPwd();

        if (DataCache.getInstance().billingLoginCallbackType == (BillingLoginCallbackType.NORMAL)) {
            String[] jsonParameters = {accountNew, pwdNew, oldAccount, oldPwd};
            DataCache.getInstance().setImportParamsCallBack(1,
                    "action.bind.account", jsonParameters);
        } else if(DataCache.getInstance().billingLoginCallbackType == (BillingLoginCallbackType.PWD_MD5)) {
            String[] jsonParameters = {accountNew, BillingEncode.MD5(pwdNew), oldAccount, BillingEncode.MD5(oldPwd)};
            DataCache.getInstance().setImportParamsCallBack(1,
                    "action.bind.account", jsonParameters);
        }
        // A fresh BlackDialogAccount holding the updated current account is stored in DataCache.
        // The page then forwards to BlackDialogPage, and clearAllPageStack is called after the
        // forward.
        DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
        DataCache.getInstance().blackDialogAccount.account = currentAccount;

        getPageManager().forward(BlackDialogPage.class);
        getPageManager().clearAllPageStack();
    }



}
