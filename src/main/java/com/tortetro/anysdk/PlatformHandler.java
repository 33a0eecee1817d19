/*
 * Bridges the Unity game layer and the AnySDK channel SDK. Request codes arrive as Message.what
 * values on the looper this handler was built with. handleMessage turns each one, plus its Bundle
 * fields, into one AnySDK call: login, logout, pay, account switch, one of four order-creation
 * variants, Huawei point consumption or product price queries. The results come back through
 * anonymous callbacks that forward them to Unity as named messages through UnityOnMessage. For the
 * Huawei channel, one request also registers standing listeners that forward delivery, consumption
 * and anti-addiction events in the same way.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.sdk.define.HuaWeiMsgCodeDefine;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.base.AnySDKListener;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.LogoutSuccessParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.util.AnySDKUtil;
import com.snailgames.message.UnityOnMessage;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformHandler  extends Handler {
    private static final String TAG = "PlatformHandler";
    /**
     * 华为消息处理
     */
    public static final int REQ_REGISTER_HUAWEICALLBACK = 256;
    /**
     * The request codes are distinct powers of two, but the switch compares message.what for
     * equality. Each message therefore carries exactly one code, and a value built by OR-ing codes
     * matches no case and is ignored.
     */
    public static final int REQ_SWITCHACCOUNT   = 8;
    public static final int REQ_LOGIN = 1;
    public static final int REQ_LOGOUT = 2;
    public static final int REQ_PAYPRODUCT = 4;
    public static final int REQ_ORDER = 16;
    public static final int REQ_ORDER_NEW = 32;
    public static final int REQ_ORDER_OFFICAL = 64;
    public static final int REQ_ORDER_OVERSEA_OFFICAL = 128;
    public static final int REQ_GET_PRODUCTPRICE = 1024;
    private Activity mActivity;
    /**
     * 消耗华为商品
     */
    public static final int REQ_CONSUME_HUAWEI_POINT = 512;
    /**
     * Holds the last IsAdult value reported by the Huawei online-time-check callback. It stays 0
     * until that callback fires.
     */
    private int isAdult = 0;

    /**
     * The looper passed here decides which thread runs handleMessage and therefore which thread
     * calls the AnySDK entry points.
     */
    public PlatformHandler(Activity context, Looper looper){
        super(looper);
        mActivity = context;
    }

    /**
     * Each case reads its inputs from the message Bundle, starts one AnySDK call and returns.
     * Outcomes reach Unity only later, through the callback objects handed to the SDK. The try
     * block covers only code that runs before this method returns, so an exception thrown inside a
     * callback is caught here only if the SDK invokes that callback synchronously.
     */
    public void  handleMessage(Message message)
    {
        try
        {
            // process incoming messages here
            super.handleMessage(message);
            // Message.getData creates an empty Bundle when none was set, so a missing key gives
            // null for strings and 0 for getInt and getFloat rather than failing.
            Bundle bundle = message.getData();
            switch (message.what) {
                case REQ_LOGIN:
                    AnySDK.login(new LoginCallback(){
                        @Override
                        public void onLoginSuccess(LoginSuccessParam loginSuccess) {
                            Log.d(TAG, "======================================   onLoginSuccess  =========================================");
                            // The regex replacement turns every comma into the literal "$$$", so
                            // "a,b" is sent as "a$$$b". A null login string is sent as "".
                            String loginStr = loginSuccess.loginString() != null ? loginSuccess.loginString().replaceAll(",", "\\$\\$\\$") : "";
                            String userId = loginSuccess.userId();
                            String token = loginSuccess.token();
                            // Unity receives the arguments in the order userId, token, then the
                            // escaped login string.
                            UnityOnMessage.getInstance().onSendUnityMessage("onLoginSuccess", new Object[]{userId, token, loginStr});
                        }

                        @Override
                        public void onLoginFail(FailedOrCancelParam loginFailed) {
                            Log.d(TAG, "======================================   onLoginFail  =========================================");
                            UnityOnMessage.getInstance().onSendUnityMessage("onLoginFail", new Object[]{loginFailed.msg()});
                        }

                        @Override
                        public void onLoginCancel(FailedOrCancelParam loginCancel) {
                            Log.d(TAG, "======================================   onLoginCancel  =========================================");
                            UnityOnMessage.getInstance().onSendUnityMessage("onLoginCancel", new Object[]{loginCancel.msg()});
                        }
                    });
                    // This is logged as soon as AnySDK.login returns. The login result itself
                    // arrives only through the callback above.
                    Log.d(TAG, "======================================   end login  =========================================");
                    break;
                case REQ_LOGOUT:
                    AnySDK.logout(new LogoutCallback(){

                        @Override
                        public void onLogoutSuccess(LogoutSuccessParam logoutSuccess) {
                            Log.d(TAG, "======================================   onLogoutSuccess  =========================================");
                            UnityOnMessage.getInstance().onSendUnityMessage("onLogoutSuccess",new Object[]{logoutSuccess.msg()});
                        }

                        @Override
                        public void onLogoutFailed(FailedOrCancelParam logoutFailed) {
                            Log.d(TAG, "======================================   onLogoutFail  =========================================");
                            UnityOnMessage.getInstance().onSendUnityMessage("onLogoutFail",new Object[]{logoutFailed.msg()});
                        }});
                    Log.d(TAG, "======================================   end logout  =========================================");
                    break;

                case REQ_PAYPRODUCT:
                    // The fields are copied from the Bundle as they are: an absent amount or price
                    // becomes 0, and an absent string becomes null. The front URL is read from the
                    // key "fontURL".
                    PayParam param = new PayParam()
                            .orderNumber(bundle.getString("serial"))
                            .productId(bundle.getString("productId"))
                            .amount(bundle.getInt("amount"))
                            .price(bundle.getFloat("price"))
                            .productName(bundle.getString("productName"))
                            .desc(bundle.getString("desc"))
                            .userId(bundle.getString("userId"))
                            .frontURL(bundle.getString("fontURL"))
                            .backURL(bundle.getString("backURL"))
                            .token(bundle.getString("token"))
                            .channelOrder(bundle.getString("channelOrder"))
                            .signature(bundle.getString("signature"))
                            .extra(bundle.getString("extra"));

                    // Optional extra pay parameters come as one JSON object string. A null or
                    // empty string skips this step.
                    String jsonStr = bundle.getString("jsonStr");
                    if (jsonStr != null &&!jsonStr.isEmpty()) {
                        JSONObject json = new JSONObject(jsonStr);
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Each value must be a JSON string. Any other type throws
                            // ClassCastException, which the outer catch logs, and in that case
                            // AnySDK.pay is never reached for this message.
                            String value = (String) json.get(key);
                            param.param(key, value);
                        }
                    }
                    // Each of the three outcomes is forwarded with only its msg() text, under
                    // onPaySuccess, onPayFail or onPayCancel.
                    AnySDK.pay(param, new PayCallback(){

                        @Override
                        public void onPaySuccess(PaySuccessParam paySuccess) {
                            Log.d(TAG, "======================================   onPaySuccess  =========================================");
                            UnityOnMessage.getInstance().onSendUnityMessage("onPaySuccess", new Object[]{paySuccess.msg()});
                        }

                        @Override
                        public void onPayFailed(FailedOrCancelParam payFailed) {
                            Log.d(TAG, "======================================   onPayFail  =========================================");
                            UnityOnMessage.getInstance().onSendUnityMessage("onPayFail", new Object[]{payFailed.msg()});
                        }

                        @Override
                        public void onPayCancel(FailedOrCancelParam payCancel) {
                            Log.d(TAG, "======================================   onPayCancel  =========================================");
                            UnityOnMessage.getInstance().onSendUnityMessage("onPayCancel", new Object[]{payCancel.msg()});
                        }});

                    Log.d(TAG, "======================================   end pay  =========================================");

                    break;
                case REQ_ORDER_OFFICAL:
                    // The price travels as a float and is passed as its String.valueOf form, so 6
                    // becomes "6.0". A missing price becomes "0.0".
                    CreateOrderParam officalOrderParam = new CreateOrderParam().serverId(bundle.getString("serverID"))
                            .accountId(bundle.getString("accountID"))
                            .price(String.valueOf(bundle.getFloat("price")))
                            .extra(bundle.getString("extra"));

                    // Compared with REQ_ORDER_NEW, this variant adds only the product name, under
                    // the key PRODUCT_NAME.
                    officalOrderParam.param("PRODUCT_NAME",bundle.getString("name"));

                    AnySDK.createOrder(officalOrderParam,new CreateOrderCallback(){

                        @Override
                        public void onCreateOrder(CreateOrderCallbackParam param) {
                            Log.d(TAG, "======================================   onPaymentCreateOrderNo  =========================================");
                            // MainActivity.mSnailAbroad picks the Unity message. Domestic builds
                            // get onPaymentCreateOrderNo with order number, extra and an empty
                            // third argument. Abroad builds get onAbroadPaymentCreateOrderNo with
                            // just the first two values.
                            if (!MainActivity.mSnailAbroad) {
                                UnityOnMessage.getInstance().onSendUnityMessage("onPaymentCreateOrderNo",new Object[]{param.orderNumber(), param.extra(), ""});
                            } else {
                                UnityOnMessage.getInstance().onSendUnityMessage("onAbroadPaymentCreateOrderNo",new Object[]{param.orderNumber(), param.extra()});
                            }
                        }

                        @Override
                        public void onCreateOrderFailed(FailedOrCancelParam failed) {
                        }

                       });
                    Log.d(TAG, "======================================   end createOrder  =========================================");

                    break;

                case REQ_ORDER_OVERSEA_OFFICAL:
                    // The oversea variant builds the same base fields as REQ_ORDER_OFFICAL. It
                    // then adds PRODUCT_ID from the "productid" key and ACCOUNT_UID from
                    // "accountUid" next to PRODUCT_NAME.
                    CreateOrderParam orderOverseaParam = new CreateOrderParam().serverId(bundle.getString("serverID"))
                            .accountId(bundle.getString("accountID"))
                            .price(String.valueOf(bundle.getFloat("price")))
                            .extra(bundle.getString("extra"));

                    orderOverseaParam.param("PRODUCT_NAME",bundle.getString("name"));
                    orderOverseaParam.param("PRODUCT_ID",bundle.getString("productid"));
                    orderOverseaParam.param("ACCOUNT_UID",bundle.getString("accountUid"));
                    AnySDK.createOrder(orderOverseaParam,new CreateOrderCallback() {

                        @Override
                        public void onCreateOrder(CreateOrderCallbackParam param) {

                            Log.d(TAG, "======================================   onPaymentCreateOrderNo  =========================================");
                            if (!MainActivity.mSnailAbroad) {
                                UnityOnMessage.getInstance().onSendUnityMessage("onPaymentCreateOrderNo",new Object[]{param.orderNumber(), param.extra(), ""});
                            } else {
                                UnityOnMessage.getInstance().onSendUnityMessage("onAbroadPaymentCreateOrderNo",new Object[]{param.orderNumber(), param.extra()});
                            }

                        }
                        @Override
                        public void onCreateOrderFailed(FailedOrCancelParam failed) {
                        }

                    });
                    Log.d(TAG, "======================================   end createOrder  =========================================");
                    break;

                case REQ_ORDER_NEW:
                    CreateOrderParam newOrderParam = new CreateOrderParam();

                    // Server, account, price and extra are the only fields set here; no extra
                    // keyed params are added.
                    newOrderParam.serverId(bundle.getString("serverID"))
                            .accountId(bundle.getString("accountID"))
                            .price(String.valueOf(bundle.getFloat("price")))
                            .extra(bundle.getString("extra"));

                    AnySDK.createOrder(newOrderParam,new CreateOrderCallback() {

                        @Override
                        public void onCreateOrder(CreateOrderCallbackParam param) {
                            Log.d(TAG, "======================================   onPaymentCreateOrderNo  =========================================");
                            if (!MainActivity.mSnailAbroad) {
                                UnityOnMessage.getInstance().onSendUnityMessage("onPaymentCreateOrderNo",new Object[]{param.orderNumber(), param.extra(), ""});
                            } else {
                                UnityOnMessage.getInstance().onSendUnityMessage("onAbroadPaymentCreateOrderNo",new Object[]{param.orderNumber(), param.extra()});
                            }

                        }

                        @Override
                        public void onCreateOrderFailed(FailedOrCancelParam failed) {
                        }

                    });
                    Log.d(TAG, "======================================   end createOrder  =========================================");
                    break;

                case REQ_ORDER:
                    CreateOrderParam orderParam = new CreateOrderParam();

                    // REQ_ORDER sets no price at all, only server, account and extra. It reports
                    // back through the same two Unity messages as the other order variants.
                    orderParam.serverId(bundle.getString("serverID"))
                            .accountId(bundle.getString("accountID"))
                            .extra(bundle.getString("extra"));
                    AnySDK.createOrder(orderParam,new CreateOrderCallback() {

                        @Override
                        public void onCreateOrder(CreateOrderCallbackParam param) {
                            Log.d(TAG, "======================================   onPaymentCreateOrderNo  =========================================");
                            if (!MainActivity.mSnailAbroad) {
                                UnityOnMessage.getInstance().onSendUnityMessage("onPaymentCreateOrderNo",new Object[]{param.orderNumber(), param.extra(), ""});
                            } else {
                                UnityOnMessage.getInstance().onSendUnityMessage("onAbroadPaymentCreateOrderNo",new Object[]{param.orderNumber(), param.extra()});
                            }
                        }

                        @Override
                        public void onCreateOrderFailed(FailedOrCancelParam failed) {
                        }

                    });
                    Log.d(TAG, "======================================   end createOrder  =========================================");
                    break;

                case REQ_SWITCHACCOUNT:
                    SwitchAccountParam switchParam = new SwitchAccountParam();
                    // The switch reuses a login callback passed inside the parameters under
                    // LOGIN_CALLBACK. Its outcomes reach Unity under the same onLoginSuccess,
                    // onLoginFail and onLoginCancel names as a normal login, so Unity cannot tell
                    // a switch from a first login.
                    switchParam.param("LOGIN_CALLBACK", new LoginCallback(){

                        @Override
                        public void onLoginSuccess(LoginSuccessParam loginSuccess) {
                            Log.d(TAG, "======================================   onLoginSuccess  =========================================");
                            String userId = loginSuccess.userId();
                            String token = loginSuccess.token();
                            String loginStr = loginSuccess.loginString() != null ? loginSuccess.loginString().replaceAll(",", "\\$\\$\\$") : "";
                            UnityOnMessage.getInstance().onSendUnityMessage("onLoginSuccess", new Object[]{userId, token, loginStr});
                        }

                        @Override
                        public void onLoginFail(FailedOrCancelParam loginFailed) {
                            Log.d(TAG, "======================================   onLoginFail  =========================================");
                            UnityOnMessage.getInstance().onSendUnityMessage("onLoginFail",new Object[]{loginFailed.msg()});
                        }

                        @Override
                        public void onLoginCancel(FailedOrCancelParam loginCancel) {
                            Log.d(TAG, "======================================   onLoginCancel  =========================================");
                            UnityOnMessage.getInstance().onSendUnityMessage("onLoginCancel",new Object[]{loginCancel.msg()});
                        }

                    });

                    // Nothing else is set on switchParam, so the only outcome path is the
                    // LOGIN_CALLBACK entry above.
                    AnySDK.switchAccount(switchParam);
                    Log.d(TAG, "======================================   end switchAccount  =========================================");
                    break;


                case REQ_CONSUME_HUAWEI_POINT:
                    String purchaseToken = bundle.getString("purchaseToken");
                    Log.d(TAG, "ConsumeHuaWeiPoint, purchaseToken:" + purchaseToken);
                    // An empty token returns before AnySDK.call, so no consumption request is made
                    // and no Unity message follows.
                    if (purchaseToken.isEmpty()) {
                        return;
                    }
                    AnySDK.call("ConsumeHuaWeiPoint", purchaseToken);
                    break;

                case REQ_REGISTER_HUAWEICALLBACK:
                    // The Huawei listeners are registered only when the channel name is exactly
                    // "android_huawei". On any other channel this request does nothing.
                    if ("android_huawei".equals(AnySDKUtil.getChannelName())) {
                        AnySDKHuaweiRegisterListener();
                    }
                    break;
                case REQ_GET_PRODUCTPRICE:
                    String ProductIDS = bundle.getString("ids");
                    String ProductTypes = bundle.getString("types");
                    Log.d(TAG, "ProductID:" + ProductIDS + ProductTypes);
                    // An empty id list returns before any query is made.
                    if (ProductIDS.isEmpty()) {
                        return;
                    }
                    // The ids and types are paired by position after splitting on semicolons. For
                    // example, ids "a;b" with types "0;1" produce two queries, ("a", 0) and ("b",
                    // 1). Each type must parse as an integer.
                    String[] arrProductId = ProductIDS.split(";");
                    String[] arrProductType = ProductTypes.split(";");
                    if (arrProductId != null) {
                        for (int i = 0; i < arrProductId.length; ++i) {
                            // One query is issued per product, and each answer triggers its own
                            // Unity message. Unity therefore gets one
                            // OnAndroidRequestAppPriceResult per id, not one combined list.
                            AnySDK.call("queryHwProducts", arrProductId[i], Integer.parseInt(arrProductType[i]), new AnySDKListener() {
                                public void onCallback(AnySDKCallbackParam callbackParam) {
                                    String ProductID = (String) callbackParam.param("PRODUCTID");
                                    String ProductPrice = (String) callbackParam.param("PRICE");
                                    String ProductCurrency = (String) callbackParam.param("CURRENCY");
                                    List a_ProductInfo = new ArrayList();
                                    Dictionary<String, String> dProductInfo = new Hashtable<String, String>();
                                    dProductInfo.put("PRODUCTID", ProductID);
                                    // The currency string is put directly in front of the price
                                    // with no separator, and the result is stored as the PRICE
                                    // value.
                                    dProductInfo.put("PRICE", ProductCurrency + ProductPrice);
                                    a_ProductInfo.add(dProductInfo);
                                    // The list always holds exactly one map here, so the payload
                                    // is a one-element JSON array holding an object with PRODUCTID
                                    // and PRICE.
                                    JSONArray jProductInfoJsonArray = new JSONArray(a_ProductInfo);
                                    String jInfo = jProductInfoJsonArray.toString();
                                    UnityOnMessage.getInstance().onSendUnityMessage("OnAndroidRequestAppPriceResult", new Object[]{jInfo});
                                }
                            });
                        }
                    }
                    break;

            }

        }catch (Exception e){
            // Any exception from the Bundle reads, the JSON parsing or the SDK calls during this
            // method is only logged. No Unity message is sent for the failed request.
            Log.e(TAG, "handleMessage error ",e);
        }



    }
    /**
     * Registers five standing AnySDK listeners keyed by Huawei message codes. Each one logs the
     * callback values and forwards them to Unity under a PLATFORM_CALLBACK_HUAWEI_ name.
     */
    private void AnySDKHuaweiRegisterListener() {
        Log.d(TAG,"AnySDKHuaweiRegisterListener start");
        AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_DELIVER,
                new AnySDKListener() {
                    public void onCallback(AnySDKCallbackParam callbackParam) {
                        String serialId = (String) callbackParam.param("serialId");
                        String purchaseToken = (String) callbackParam.param("purchaseToken");
                        String productId = (String) callbackParam.param("productId");
                        Integer accountFlag = (Integer) callbackParam.param("accountFlag");
                        Log.d(TAG, "HUAWEI_MSG_CODE_DELIVER serialId=" + serialId + ",purchaseToken=" + purchaseToken +
                                ",productId=" + productId + ",accountFlag=" + accountFlag.intValue());
                        // The arguments are sent in the order serialId, purchaseToken, productId,
                        // accountFlag. The flag is passed as an Integer.
                        UnityOnMessage.getInstance().onSendUnityMessage("PLATFORM_CALLBACK_HUAWEI_PRODUCT_DELIVER",
                                new Object[]{serialId, purchaseToken, productId, accountFlag});
                    }
                });

        AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CONSUME_POINT_SUCCESS,
                new AnySDKListener() {
                    public void onCallback(AnySDKCallbackParam callbackParam) {
                        String purchaseToken = (String) callbackParam.param("purchaseToken");
                        Log.d(TAG, "HUAWEI_MSG_CODE_CONSUME_POINT_SUCCESS purchaseToken=" + purchaseToken);
                        // The leading 1 marks success. The failure listener below sends 0 in the
                        // same position, so Unity can tell the two apart by the first element.
                        UnityOnMessage.getInstance().onSendUnityMessage("PLATFORM_CALLBACK_HUAWEI_CONSUME_POINT_SUCCESS",
                                new Object[]{1, purchaseToken});
                    }
                });

        AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CONSUME_POINT_FAILED,
                new AnySDKListener() {
                    public void onCallback(AnySDKCallbackParam callbackParam) {
                        String purchaseToken = (String) callbackParam.param("purchaseToken");
                        Integer returnCode = (Integer) callbackParam.param("returnCode");
                        Log.d(TAG, "HUAWEI_MSG_CODE_CONSUME_POINT_FAILED purchaseToken=" + purchaseToken + ",returnCode=" + returnCode.intValue());
                        // Failure adds the returnCode as a third element after the 0 flag and the
                        // purchase token.
                        UnityOnMessage.getInstance().onSendUnityMessage("PLATFORM_CALLBACK_HUAWEI_CONSUME_POINT_FAILED",
                                new Object[]{0, purchaseToken, returnCode});
                    }
                });
        //儿童防沉迷
        AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_ONLINE_TIME_CHECK,
                new AnySDKListener() {
                    public void onCallback(AnySDKCallbackParam callbackParam) {
                        String PlayerId = (String) callbackParam.param("PlayerId");
                        // The value is both stored in the shared isAdult field and sent to Unity,
                        // together with the player id and accumulated online duration.
                        isAdult = (Integer) callbackParam.param("IsAdult");
                        Integer PlayerDuration = (Integer) callbackParam.param("PlayerDuration"); //累计游戏在线时长
                        int pd = PlayerDuration.intValue();
                        Log.d(TAG, "HUAWEI_MSG_CODE_ONLINE_TIME_CHECK playerId=" + PlayerId + ",isAdult=" + isAdult +
                                ",playerDuration=" + pd);
                        UnityOnMessage.getInstance().onSendUnityMessage("PLATFORM_CALLBACK_HUAWEI_ONLINE_TIME_CHECK",
                                new Object[]{PlayerId, isAdult, PlayerDuration});
                    }
                });

        //儿童防沉迷
        AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CANT_CREATE_ORDER_BY_ADULT_FALSE,
                new AnySDKListener() {
                    public void onCallback(AnySDKCallbackParam callbackParam) {
                        Log.d(TAG, "HUAWEI_MSG_CODE_CANT_CREATE_ORDER_BY_ADULT_FALSE");
                        // This event carries no data; Unity gets an empty argument array.
                        UnityOnMessage.getInstance().onSendUnityMessage("PLATFORM_CALLBACK_HUAWEI_CANT_CREATE_ORDER_BY_ADULT_FALSE",
                                new Object[]{});
                    }
                });
        Log.d(TAG,"AnySDKHuaweiRegisterListener end");
    }

}
