/*
 * Channel adapter that maps the base class's hooks onto BillingService. onInit configures the
 * service (sandbox mode when debugging, login buttons from meta-data flags, Google version, game
 * id, language) and registers the login-result handler on the adapter's shared billingCallback.
 * onLogin and onSwitchAccount store the game's LoginCallback and start a login with that shared
 * callback. The handler then turns each successful result into a LoginSuccessParam, so onInit must
 * run before login results can reach the game. Order creation and payment each build a fresh
 * BillingCallback whose handler reports back to the callback of that one request.
 * onSubmitLoginInfo and onEnterUserCenter show the floating user-center view.
 */
package com.tortetro.anysdksub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyrorel.BillingCallback;
import com.cyrorel.BillingCallbackResult;
import com.cyrorel.BillingLanguage;
import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingService;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.AccountManager;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.EnterUserCenterParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.util.AnySDKUtil;
import com.tortetro.anysdklib.util.LogTool;

import java.util.UUID;

/**
 * sdk 子渠道，用于对接外部sdk
 * 须实现onInit、onLogin、onCreateOrder、onPay、onExitGame、onSubmitLoginInfo接口，移除不需要的方法
 */
public class AnySDKSub extends AnySDKSubBase {

    private static final String TAG = "AnySDKSub_american";

    /**
     * Set by onLogin, or replaced by onSwitchAccount; while it is null the login handler drops
     * every result.
     */
    private LoginCallback mLoginCallback;
    /**
     * One instance for the adapter's lifetime. The handler is added in onInit, and both login and
     * loginChange reuse this instance.
     */
    private BillingCallback billingCallback = new BillingCallback();

    /**
     * SDK初始化方法
     * <p/>
     * use followings when needed:
     *
     * @param param    AnySDKUtil.isDebugMode()      //是否打开调试，安装时可能和游戏版本不同
     *                 AnySDKUtil.getMetaData()      //获取游戏混淆值
     *                 AnySDKUtil.getGameId()        //获取游戏id
     */
    @Override
    protected void onInit(InitParam param, InitCallback callback) {

        Log.i(TAG, "onInit");
        boolean isDebug = AnySDKUtil.isDebugMode();
        Log.i(TAG, "onInit isDebug=" + isDebug);

        String gameId = AnySDKUtil.getGameId(String.class);

        // Missing keys get defaults below: language 0, which setLanguage maps to English, and no
        // overseas migration.
        Integer language = param.param("language");
        Boolean isOverseasMigrationHome = param.param("overseas_migration_home");

        if (language == null) {
            language = 0;
        }
        Log.i(TAG, "onInit: language =" + language);
        if (isOverseasMigrationHome == null) {
            isOverseasMigrationHome = false;
        }

        // Debug builds switch the service to sandbox and test online payment; nothing turns these
        // off otherwise.
        if (isDebug) {
            BillingService.setSandBox(true);
            BillingService.setTestOnlinePayment(true);
        }

        // The buttons are toggled only when the meta-data value is exactly "1"; any other value
        // leaves the Facebook button visible and the visitor button hidden.
        BillingService.setFacebookBtnHide(AnySDKUtil.getMetaData("SNAIL_HIDE_FACEBOOK_LOGIN", String.class).equals("1"));
        BillingService.setTapLoginShow(false);
        BillingService.setVisitorBtnShow(AnySDKUtil.getMetaData("SNAIL_SHOW_VISITOR_LOGIN", String.class).equals("1"));

        BillingService.setVersion(BillingVersion.GOOGLE);

        BillingService.setGameId(gameId);

        if (isOverseasMigrationHome) {
            BillingService.setOverseasMigrationHome(true);
        }
        setLanguage(language);

        // Registering the handler last means it is in place before any onLogin call passes
        // billingCallback to the service.
        addAction();
    }

    private void addAction() {
        BillingCallbackResult loginCallbackResult = new BillingCallbackResult() {

            @Override
            public void onResult(int resultCode, String action, String[] param) {

                Log.i(TAG, "login action=" + action + " , resultCode=" + resultCode);

                // A result arriving before onLogin is ignored entirely, and
                // BillingService.loginSuccess is not called for it either.
                if (mLoginCallback == null) {
                    return;
                }

                // Only a successful (code 1) login action is handled; any other code produces no
                // callback to the game.
                if ("action.login".equals(action)
                        && resultCode == 1) {

                    // param[0] is the login type and fixes the layout of the rest: password types
                    // give name and password; Facebook gives name, id, token and business token;
                    // Google gives name, id and token.
                    String loginType = param[0];
                    String loginString;
                    if (loginType.equals("type.common")
                            || loginType.equals("type.random")
                            || loginType.equals("type.random.old")
                            || loginType.equals("type.mobile")) {

                        // For password logins the user name serves as userId and the password is
                        // passed as the token.
                        String userName = param[1];
                        String password = param[2];
                        Log.i(TAG, "snail login userName=" + userName);
                        loginString = "LoginByPass";
                        mLoginCallback.onLoginSuccess(new LoginSuccessParam().userId(userName)
                                .token(password)
                                .param("userName", userName)
                                .param("loginType", "LoginByPass")
                                .loginString(loginString));
                    } else if (loginType.equals("type.facebook")) {
                        String userName = param[1];
                        String userId = param[2];
                        String token = param[3];
                        String bussinessToken = param[4];
                        Log.i(TAG, "fb login userName=" + userName + " ,userId=" + userId);
                        // An empty Facebook id is replaced by a fixed prefix plus a random UUID
                        // with its dashes removed (32 hex characters), so userId is never empty.
                        if (TextUtils.isEmpty(userId)) {
                            userId = "FUCKFBNONEUID" + UUID.randomUUID().toString().replaceAll("-", "");
                        }
                        // With token "t", userId "u" and business token "b" this gives
                        // "#facebook_gmidt,u$b,2,v2.0".
                        loginString = "#facebook_gmid" + token + "," + userId + "$" + bussinessToken + ",2,v2.0";
                        mLoginCallback.onLoginSuccess(new LoginSuccessParam().userId(userId)
                                .token(token)
                                .param("userName", userName)
                                .loginString(loginString));
                    } else if (loginType.equals("type.google")) {
                        String userName = param[1];
                        String userId = param[2];
                        String token = param[3];
                        Log.i(TAG, "google login userName=" + userName + " ,userId=" + userId);
                        // With token "t" and userId "u" this gives "#google_gmidt,u,1,v3".
                        loginString = "#google_gmid" + token + "," + userId + ",1,v3";
                        mLoginCallback.onLoginSuccess(new LoginSuccessParam().userId(userId)
                                .token(token)
                                .param("userName", userName)
                                .loginString(loginString));
                    }

                    // Runs for every successful login action, including an unrecognized type for
                    // which no game callback fired.
                    BillingService.loginSuccess(activity);
                }
            }

        };

        billingCallback.addAction("action.login", loginCallbackResult);
    }

    /**
     * 设置语种
     *
     * @param language 语言
     */
    private void setLanguage(Integer language) {
        // Codes 1 to 6 select a specific language; 0 and every other value fall back to English.
        // onInit guarantees the value is non-null before unboxing.
        switch (language) {
            case 1:
                BillingService.setLanguage(BillingLanguage.KOREAN);
                break;
            case 2:
                BillingService.setLanguage(BillingLanguage.THAI);
                break;
            case 3:
                BillingService.setLanguage(BillingLanguage.INDONESIAN);
                break;
            case 4:
                BillingService.setLanguage(BillingLanguage.CHINESE_TRADITIONAL);
                break;
            case 5:
                BillingService.setLanguage(BillingLanguage.CHINESE_SIMPLIFIED);
                break;
            case 6:
                BillingService.setLanguage(BillingLanguage.JAPANESE);
                break;
            default:
                BillingService.setLanguage(BillingLanguage.ENGLISH);
        }
    }

    /**
     * 登录回调
     *
     * @param loginCallback 登录回调
     */
    @Override
    protected void onLogin(LoginParam param, LoginCallback loginCallback) {
        Log.i(TAG, "onLogin");
        this.mLoginCallback = loginCallback;
        // Enum valueOf throws IllegalArgumentException when the meta-data value does not exactly
        // name a BillingLoginCallbackType constant, and in that case login is never started.
        BillingService.setLoginCallbackType(BillingLoginCallbackType.valueOf(AnySDKUtil.getMetaData("SNAIL_LOGIN_CALLBACK_TYPE", String.class)));
        // The optional "extra" bundle is passed through unchanged and may be null.
        Bundle bundle = param.param("extra");
        BillingService.login(activity, bundle, billingCallback);
    }

    /**
     * 创建启明星订单
     * <p/>
     * After this method, api will returns the order number you required.
     *
     * @param callback 创建订单后的回调
     */
    @Override
    protected void onCreateOrder(CreateOrderParam param, CreateOrderCallback callback) {
        Log.i(TAG, "onCreateOrder");
        // The lower-case key is checked before the upper-case one, and the explicit
        // "product_price" entry takes precedence over param.price().
        String productId = param.param("product_id");
        if (productId == null) {
            productId = param.param("PRODUCT_ID");
        }
        String price = param.param("product_price");
        if (price == null) {
            price = param.price();
        }
        Log.i(TAG, "productId=" + productId + " , productPrice=" + price);

        Log.i(TAG, "handlePay: current account is " + AccountManager.getCurrentAccount());
        // This local callback shadows the field, so order results never reach the login handler
        // and each order's handler reports only to its own CreateOrderCallback.
        BillingCallback billingCallback = new BillingCallback();
        BillingCallbackResult billingCallbackResult = new BillingCallbackResult() {
            @Override
            public void onResult(int resultCode, String action, String[] param) {
                Log.i(TAG, "onResult: resultCode=" + resultCode + "action=" + action);
                if (resultCode == 1 && "action.create.order".equals(action)) {

                    // A success without an order number returns silently, so the game's callback
                    // is never invoked.
                    if (param == null || param.length == 0) {
                        Log.i(TAG, "args is null or empty.");
                        return;
                    }

                    final String orderNumber = param[0];
                    Log.i(TAG, "order number = " + orderNumber);
                    CreateOrderCallbackParam createParam = new CreateOrderCallbackParam();
                    createParam.orderNumber(orderNumber);
                    callback.onCreateOrder(createParam);
                }
            }
        };
        billingCallback.addAction("action.create.order", billingCallbackResult);

        String productValue = "100";
        BillingService.createOrderAbroad(activity, productValue, productId, price, null, null, null, null, billingCallback);
    }

    @Override
    protected void onCreateRole(CreateRoleParam createRoleParam) {

    }

    /**
     * 支付启明星订单
     * <p/>
     * Finish billing after it is called.
     *
     * @param param    支付参数
     * @param callback 支付回调
     */
    @Override
    protected void onPay(PayParam param, final PayCallback callback) {
        Log.i(TAG, "onPay");

        // The catch only covers failures thrown while the payment is being started; later outcomes
        // arrive through the handler, which reports only success.
        try {
            String orderNumber = param.orderNumber();
            BillingCallback billingCallback = new BillingCallback();
            billingCallback.addAction("action.payment",
                    new BillingCallbackResult() {

                        @Override
                        public void onResult(int resultCode, String action, String[] param) {
                            LogTool.i(TAG, "onResult: resultCode=" + resultCode + ", action=" + action);

                            // Any other result code produces no callback, neither success nor
                            // failure.
                            if (1 == resultCode && "action.payment".equals(action)) {
                                callback.onPaySuccess(new PaySuccessParam());
                            }
                        }
                    });
            BillingService.paymentAbroad(activity, orderNumber, billingCallback);
        } catch (Exception e) {
            LogTool.e(TAG, e.getMessage(), e);
            callback.onPayFailed(new FailedOrCancelParam().exception(e).msg(e.getMessage()));
        }
    }

    /**
     * 退出游戏回调
     */
    @Override
    protected void onExitGame(ExitGameParam param) {
        Log.i(TAG, "onExitGame");
        // OK finishes the game activity and Cancel just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Exit Game").setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        activity.finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        // Set on the created dialog, this overrides the builder's setCancelable(false), so the
        // back key can also dismiss it.
        alert.setCancelable(true);
        alert.show();
    }

    /**
     * 提交用户登录信息的回调
     */
    @Override
    protected void onSubmitLoginInfo(SubmitLoginInfoParam param) {
        String serverId = param.serverId();
        String accountId = param.accountId();
        Log.i(TAG, "onSubmitLoginInfo serverId=" + serverId + ",accountId=" + accountId);

        // Server and account are set before the login form is sent, and the floating view is shown
        // afterwards.
        BillingService.setServerId(serverId);
        BillingService.setAccountId(activity, accountId);

        Bundle bundle = new Bundle();
        bundle.putString("channelId", "400101");
        BillingService.sendLoginForm(activity, bundle);
        showUserCenterFloatView();
    }

    @Override
    protected void onSwitchAccount(SwitchAccountParam param) {
        Log.i(TAG, "onSwitchAccount");
        // A callback passed under "LOGIN_CALLBACK" replaces the stored one; otherwise the earlier
        // onLogin callback keeps receiving results from the shared billingCallback.
        LoginCallback loginCallback = param.param("LOGIN_CALLBACK");
        if (loginCallback != null) {
            mLoginCallback = loginCallback;
        }
        BillingService.loginChange(activity, null, billingCallback);
    }

    @Override
    protected void onEnterUserCenter(EnterUserCenterParam param) {
        Log.i(TAG, "onEnterUserCenter");
        showUserCenterFloatView();
    }

    @Override
    protected void onLogout(LogoutParam param, LogoutCallback callback) {

    }

    @Override
    protected void onRoleLevelUp(RoleLevelUpParam param) {

    }

    /**
     * getIdentifier returns 0 when no string resource with that name exists in the app package.
     */
    private boolean isStringDefined(String key) {
        return activity.getResources().getIdentifier(key, "string", activity.getPackageName()) != 0;
    }

    private void showUserCenterFloatView() {
        Log.i(TAG, "showUserCenterFloatView");

        // count float buttons: entries 4 and above are defined consecutively as string resources
        int i = 4;
        while (true) {
            boolean defined = isStringDefined("cyrorel_float_url" + i);
            if (defined) {
                i++;
            } else {
                break;
            }
        }

        int[] buttonVisible = new int[i];
        // Slot 0 is always visible and slots 1 to 3 only if their own string exists. Slots from 4
        // up are all visible, because the counting loop stopped at the first missing one.
        buttonVisible[0] = 1;
        for (int j = 1; j < buttonVisible.length; j++) {
            if (j <= 3) {
                boolean defined = isStringDefined("cyrorel_float_url" + j);
                if (defined) {
                    buttonVisible[j] = 1;
                }
            } else {
                buttonVisible[j] = 1;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putIntArray("extra.key.is.float.button.visible", buttonVisible);
        // The visibility array is passed under the key the service reads, and no result callback
        // is registered.
        BillingService.userCenterFloatViewShow(activity, bundle, null);
    }
}
