/*
 * Shows the main login dialog and sends each button to its login route. createLayoutId picks a
 * layout from the billing version and game settings, and onCreate then looks up the views that
 * layout may contain and initialises each third-party provider the build supports. A click on a
 * provider sets loginType and starts that provider's flow; onActivityResult uses loginType to pass
 * the activity result back to the same provider. Guest login either reuses a stored random account
 * or, once the advertising id is ready, asks the server for a new one, and onHttpResult handles
 * that response. Each successful route ends by forwarding to BlackDialogPage and clearing the page
 * stack.
 */
package com.cyrorel.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingFunction;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.page.abroad.RegisterPage;
import com.cyrorel.session.abroad.RegisterRandomSessionAbroad;
import com.cyrorel.session.response.RegisterRandomResponse;
import com.cyrorel.util.GoogleAdId;
import com.cyrorel.util.Res;
import com.cyrorel.utils.AlertUtil;
import com.cyrorel.utils.ResUtil;

public class LoginMainPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {
    private final static String TAG = "@CyroRel.LoginMainPage";

    private View buttonClose;
    private Button buttonLogin;
    private ImageView buttonVersion;
    /**
     * Counts clicks on the logo; onClick resets it each time the version alert is shown.
     */
    private int buttonVersionClickCount;
    private View buttonFacebook;
    private ImageButton buttonGoogle;
    private View buttonAmazon;
    private View buttonVK;
    private View buttonTwitter;
    private View buttonLine;
    private Button buttonRandomRegister;
    private Button buttonRegister;
    private View buttonTap;
    private LinearLayout layoutThird;

    /**
     * Records which provider started the last flow, so onActivityResult knows which provider
     * receives the result; it stays null until a provider button is clicked.
     */
    private String loginType;

    private HttpApp httpApp;
    /**
     * The session of the last guest-registration request, kept so onHttpResult can recognise its
     * response among others from httpApp.
     */
    private HttpSession registerRandomSession;

    @Override
    public int createLayoutId() {
        switch (DataCache.getInstance().billingVersion) {
            case BUTTERFLY_GOOGLE:
            case BUTTERFLY_GOOGLE_JAPAN:
            case BUTTERFLY_MORE_PAYMENT:
            case GOOGLE_JAPAN:
                if (DataCache.getInstance().isThirdBtnShow) {
                    return Res.getLayoutId("login_main_activity_v1");
                }
                return Res.getLayoutId("login_main_activity_v2");
            case AMAZON:
                return Res.getLayoutId("login_main_activity_amazon");
            case OFFICIAL:
                return Res.getLayoutId("login_main_official");
            case MY_KET:
            case BAZAAR:
                return Res.getLayoutId("login_main_activity_v3");
            case GOOGLE_LINE_JAPAN:
                return Res.getLayoutId("login_main_activity_line");
            default:
                // 游戏109使用独立配置的布局
                if (Integer.valueOf(DataCache.getInstance().gameId) == 109) {
                    return Res.getConfigLayoutId("login_main_activity");
                }
                // Example: with isVisibleVK false, billing version GOOGLE and device country "RU",
                // the VK-specific layout is returned. If isVisibleVK is true, the standard layout
                // is returned whatever the country.
                if (!DataCache.getInstance().isVisibleVK) {
                    if (DataCache.getInstance().billingVersion == BillingVersion.GOOGLE_RUSSIA) {//俄罗斯
                        return Res.getLayoutId("vk_s_login_main_activity");
                    } else if (DataCache.getInstance().billingVersion == BillingVersion.GOOGLE
                            && getActivity().getResources().getConfiguration().locale.getCountry().equals("RU")) {//谷歌渠道且系统地区为俄罗斯时
                        return Res.getLayoutId("vk_s_login_main_activity");
                    }
                    return Res.getLayoutId("login_main_activity");
                }
                return Res.getLayoutId("login_main_activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up by resource name because each layout holds a different set of
        // buttons.
        super.onCreate(savedInstanceState);

        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        buttonLogin = (Button) findViewById(Res.getViewId("main_login_button_login"));
        buttonLogin.setText(Res.getString("main_login_button_snail"));
        buttonLogin.setOnClickListener(this);

        // The guest and register buttons, like several texts below, sit in try blocks because some
        // layouts lack them; a missing view throws and the button is skipped.
        try {
            buttonRandomRegister = (Button) findViewById(Res.getViewId("main_login_button_random_register"));
            buttonRandomRegister.setText(Res.getString("main_login_button_random"));
            buttonRandomRegister.setOnClickListener(this);
            buttonRandomRegister.setVisibility(DataCache.getInstance().isShowVisitorBtn ? View.VISIBLE : View.GONE);

            buttonRegister = (Button) findViewById(Res.getViewId("main_login_button_register"));
            buttonRegister.setText(Res.getString("main_login_button_register"));
            buttonRegister.setOnClickListener(this);
        } catch (Exception e) {
        }

        // Game 109 uses its own configured layout, and the version logo is not looked up for it,
        // so buttonVersion stays null.
        int gameId = Integer.valueOf(DataCache.getInstance().gameId);
        if (gameId != 109) {
            buttonVersion = (ImageView) findViewById(Res.getViewId("login_button_version"));
            buttonVersion.setImageResource(ResUtil.getDrawableId(Res.getPrefix() + "logo"));
            buttonVersion.setOnClickListener(this);
        }

        try {
            TextView textOtherLogin = (TextView) findViewById(Res.getViewId("main_login_text_other_login"));
            textOtherLogin.setText(Res.getString("main_login_text_other_login"));
        } catch (Exception e) {
        }

        try {
            TextView textSnailLogin = (TextView) findViewById(Res.getViewId("main_login_text_snail_login"));
            textSnailLogin.setText(Res.getString("main_login_text_snail_login"));
        } catch (Exception e) {
        }

        if (BillingFunction.hasLoginFacebook()) {
            try {
                buttonFacebook = findViewById(Res.getViewId("main_login_button_facebook"));
                buttonFacebook.setVisibility(DataCache.getInstance().isHideFacebookBtn ? View.GONE : View.VISIBLE);
                buttonFacebook.setOnClickListener(this);

                // When a provider's init returns false, the field is set to null. The view keeps
                // its listener, but no onClick branch matches it afterwards.
                if (!LoginFacebook.getInstance().init(getContext())) {
                    buttonFacebook = null;
                }
            } catch (Exception e) {
            }
        }
        if (BillingFunction.hasLoginGoogle()) {
            try {
                buttonGoogle = (ImageButton) findViewById(Res.getViewId("main_login_button_google"));
                // Only game 100 on the BUTTERFLY_GOOGLE version swaps in a different Google button
                // image.
                if (gameId == 100 && DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_GOOGLE) {
                    buttonGoogle.setImageResource(Res.getDrawableId("button_v3_google"));
                }
                buttonGoogle.setOnClickListener(this);

                LoginGoogle.getInstance().init(getContext());
            } catch (Exception e) {
            }
        }
        if (BillingFunction.hasLoginAmazon()) {
            try {
                buttonAmazon = findViewById(Res.getViewId("main_login_button_amazon"));
                buttonAmazon.setOnClickListener(this);

                LoginAmazon.getInstance().init(getContext());
            } catch (Exception e) {
            }
        }
        if (BillingFunction.hasLoginVK()) {
            try {
                buttonVK = findViewById(Res.getViewId("main_login_button_vk"));
                buttonVK.setOnClickListener(this);

                if (!LoginVK.getInstance().init(getContext())) {
                    buttonVK = null;
                }
            } catch (Exception e) {
            }
        }
        if (BillingFunction.hasLoginTwitter()) {
            try {
                buttonTwitter = findViewById(Res.getViewId("main_login_button_twitter"));
                buttonTwitter.setVisibility(DataCache.getInstance().isShowTwitterBtn ? View.VISIBLE : View.GONE);
                buttonTwitter.setOnClickListener(this);

                if (!LoginTwitter.getInstance().init(getContext())) {
                    buttonTwitter = null;
                }
            } catch (Exception e) {
            }
        } else if (!DataCache.getInstance().isShowTwitterBtn) {
            try {
                buttonTwitter = findViewById(Res.getViewId("main_login_button_twitter"));
                buttonTwitter.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
        if (BillingFunction.hasLoginLine()) {
            try {
                buttonLine = findViewById(Res.getViewId("main_login_button_line"));
                buttonLine.setOnClickListener(this);

                if (!LoginLine.getInstance().init(getContext())) {
                    buttonLine = null;
                }
            } catch (Exception e) {
            }
        }

        // Only the OFFICIAL layout has the TapTap row. It is shown only when the cache flag and
        // the build support both allow it, and LoginTap is initialised only in that case.
        if (DataCache.getInstance().billingVersion == BillingVersion.OFFICIAL) {
            boolean hasTap = DataCache.getInstance().isShowTapLogin && BillingFunction.hasTapTap();
            try {
                layoutThird = (LinearLayout) findViewById(Res.getViewId("main_login_layout_third"));
                layoutThird.setVisibility(hasTap ? View.VISIBLE : View.GONE);

                buttonTap = findViewById(Res.getViewId("main_login_button_tap"));
                buttonTap.setVisibility(hasTap ? View.VISIBLE : View.GONE);
                buttonTap.setOnClickListener(this);

                if (hasTap && !LoginTap.getInstance().init(getContext())) {
                    buttonTap = null;
                }
            } catch (Exception e) {
            }
        }

        // The listener is registered here, so every request made through httpApp reports to
        // onHttpResult.
        httpApp = new HttpApp(getContext());
        httpApp.setOnHttpResultListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (TextUtils.isEmpty(loginType))
            return;

        switch (loginType) {
            case "type.vk":
                LoginVK.getInstance().onActivityResult(requestCode, resultCode, data);
                break;

            case "type.twitter":
                LoginTwitter.getInstance().onActivityResult(requestCode, resultCode, data);
                break;

            case "type.line":
                LoginLine.getInstance().onActivityResult(requestCode, resultCode, data);
                break;

            case "type.facebook":
                LoginFacebook.getInstance().onActivityResult(requestCode, resultCode, data);
                break;

            case "type.google":
                LoginGoogle.getInstance().onActivityResult(requestCode, resultCode, data);
                break;

            // type.amazon and type.tap also land here, so their results are not passed to any
            // provider.
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        getActivity().finish();
        DataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(buttonClose)) {
            getActivity().finish();
            DataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
        } else if (view.equals(buttonVersion)) {
            // Example: starting at 0, the first three clicks raise the count to 3; the fourth
            // click finds it is not below 3, resets it to 0 and shows the version alert.
            if (buttonVersionClickCount < 3) {
                buttonVersionClickCount++;
            } else {
                buttonVersionClickCount = 0;
                AlertUtil.show(getContext(), "version: 2024.09.10");
            }
        } else if (view.equals(buttonRandomRegister)) {
            // A random account that is already stored is reused and skips the server request.
            Account account = AccountManager.getRandomAccount();
            if (account == null) {
                // The registration request is sent only after GoogleAdId reports completion. The
                // session is saved first so onHttpResult can match the response.
                new GoogleAdId(getContext(), new GoogleAdId.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        registerRandomSession = new RegisterRandomSessionAbroad();
                        httpApp.request(registerRandomSession);
                    }
                });
            } else {
                AccountManager.setAccount(account);
                // 打开黑框页
                DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                DataCache.getInstance().blackDialogAccount.account = account;
                getPageManager().forward(BlackDialogPage.class);
                getPageManager().clearAllPageStack();
            }
        } else if (view.equals(buttonLogin)) {
            getPageManager().forward(LoginPage.class);
        } else if (view.equals(buttonRegister)) {
            getPageManager().forward(RegisterPage.class);
        } else if (buttonFacebook != null && view.equals(buttonFacebook)) {
            loginType = "type.facebook";
            LoginFacebook.getInstance().login();
        } else if (buttonGoogle != null && view.equals(buttonGoogle)) {
            loginType = "type.google";
            LoginGoogle.getInstance().login(LoginGoogle.TYPE_LOGIN);
        } else if (buttonAmazon != null && view.equals(buttonAmazon)) {
            loginType = "type.amazon";
            LoginAmazon.getInstance().login();
        } else if (buttonVK != null && view.equals(buttonVK)) {
            loginType = "type.vk";
            Log.d(TAG, "type.vk");
            LoginVK.getInstance().login();
        } else if (buttonTwitter != null && view.equals(buttonTwitter)) {
            loginType = "type.twitter";
            LoginTwitter.getInstance().login();
        } else if (buttonLine != null && view.equals(buttonLine)) {
            loginType = "type.line";
            LoginLine.getInstance().login();
        } else if (buttonTap != null && view.equals(buttonTap)) {
            loginType = "type.tap";
            LoginTap.getInstance().login();
        }
    }

    @Override
    public void onHttpResult(HttpResult result) {
        if (result.isSuccess()) {
            HttpSession httpSession = result.getHttpSession();
            String response = (String) httpSession.getResponseData();

            if (httpSession.equals(registerRandomSession)) {
                RegisterRandomResponse registerRandomResponse = new RegisterRandomResponse(response);
                if (registerRandomResponse.getCode() == 1) {

                    String newAccount = registerRandomResponse.getAccount();
                    String newPwd = registerRandomResponse.getPwd();
                    Account account = new Account();
                    account.setType("type.random");
                    account.setAccount(newAccount);
                    account.setPwd(newPwd);
                    account.setAid(registerRandomResponse.getAid());
                    // Stored as the random account, so later guest clicks reuse it instead of
                    // registering again.
                    AccountManager.setRandomAccount(account);

                    // 打开黑框页
                    DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                    DataCache.getInstance().blackDialogAccount.account = account;
                    // Marks this black-dialog account as newly registered, which the reuse path in
                    // onClick does not set.
                    DataCache.getInstance().blackDialogAccount.isRegister = "1";
                    getPageManager().forward(BlackDialogPage.class);
                    getPageManager().clearAllPageStack();
                } else {
                    Toast.makeText(getContext(), registerRandomResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
