/*
 * Hosts the game's main activity and bridges it to the AnySDK channel layer and a set of device
 * helpers. onCreate initialises AnySDK, reads the channel settings from the manifest meta-data
 * into static fields, sets up the window, and creates the static handler on the main looper. The
 * public static methods are the entry points for the game side. The channel methods return at once
 * when no channel is configured; otherwise they post work to that handler, either building a
 * Message for PlatformHandler or calling AnySDK directly. Results go back to the game through
 * UnityOnMessage or SnailAnySDKForUnity. onCreate must run before any static method that posts to
 * the handler.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.tortetro.abroad.SnailAbroadUpdater;
import com.tortetro.anysdk.abroad.language.SnailLanguage;
import com.tortetro.anysdk.closevideo.CloseCGVideo;
import com.tortetro.anysdk.utils.BrightnessUtils;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.InitCallbackParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.qrcode.QRCodeScanner;
import com.snailgames.message.SnailAnySDKForUnity;
import com.snailgames.message.UnityOnMessage;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;

public class MainActivity extends AnySDKBaseActivity {
    /**
     * Assigned only in onCreate and bound to the main looper. The channel-guarded methods cannot
     * reach it early, because channelAnySDK holds the sentinel until onCreate reads the manifest.
     * moveFileTo, showNotice, torteTroToastText and openBrowser post to it with no such guard.
     */
    public static PlatformHandler handler;
    private static final String TAG = "AnySdk";
    /**
     * Sentinel compared with equals in every channel guard below. Any other value, including any
     * name read from the manifest, lets SDK calls through.
     */
    private static final String NONE_CHANNEL_ANYSDK = "NONE_CHANNEL_ANYSDK";
    private static final String version = "v1.0.9";
    private static String channelUniqueName = "";
    private static String channelAddressId = "";
    /**
     * Starts at the sentinel, so bridge calls made before onCreate return early instead of
     * reaching the SDK or the still-null handler.
     */
    private static String channelAnySDK = NONE_CHANNEL_ANYSDK;
    /**
     * Held as text because getMediaID returns a String. onCreate overwrites it with the manifest
     * integer passed through String.valueOf.
     */
    private static String media_id = "267";
    public static boolean mSnailAbroad = false;  //是否开启海外版的标记
    /**
     * Cached in onCreate; showNotice and hotFixCopySoCallBack read it later.
     */
    private static SnailAnySDKForUnity snailAnySDKForUnity = null;

    /**
     * Initialises AnySDK with a language parameter before super.onCreate, then reads the manifest,
     * sets up the window and starts the channel-specific work. An exception in the manifest block
     * is logged, and every field not yet assigned keeps its default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //记得首先调用
        AnySDK.init(this, new InitParam().param("language", SnailLanguage.getBillingLanguage(this)), new InitCallback() {
            //用于sdk初始化后用于通知游戏已经成功切换账号
            @Override
            public void onChannelAccountLogout(InitCallbackParam p) {
                // The channel-logout callback reaches the game under the message name
                // onSwitchAccountSuccess, with p.msg() as its only argument.
                Log.d(TAG, "======================================   onSwitchAccountSuccess  =========================================");
                UnityOnMessage.getInstance().onSendUnityMessage("onSwitchAccountSuccess", new Object[]{p.msg()});
            }
        });
        Log.d(TAG, "======================================  AnySDK init  ============================");

        super.onCreate(savedInstanceState);
        Log.d(TAG, "======================================   before onCreate  =========================================");
        try {
            // These checks only log. The handler is still built from UnityPlayer.currentActivity
            // and its main looper, so every runnable posted through it runs on the main thread.
            if (UnityPlayer.currentActivity == null)
                Log.d(TAG, "currentActivity is null");
            else if (UnityPlayer.currentActivity.getMainLooper() == null)
                Log.d(TAG, "currentActivity MainLooper is null");
            handler = new PlatformHandler(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getMainLooper());
        } catch (Exception e) {
            Log.e(TAG, "onCreate error ", e);
            handler = new PlatformHandler(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getMainLooper());
        }

        // Kept in a static field so that static callbacks without an activity reference can reach
        // the game.
        snailAnySDKForUnity = SnailAnySDKForUnity.getInstance();

        // 获得渠道配置参数
        try {
            // If the manifest declares no meta-data, metaData is null and the first getString
            // throws. The catch at the end then leaves channelAnySDK at the sentinel, so every
            // guarded bridge call becomes a no-op, and theme, splash and keep-screen-on setup are
            // skipped too.
            Context ctx = getApplicationContext();
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            // getString returns null for a key the manifest does not declare, so the channel name
            // and address getters below can hand null back to Unity; a missing CHANNEL_ANYSDK
            // means the none channel.
            channelUniqueName = appInfo.metaData.getString("SNAIL_CHANNEL_NAME");
            channelAddressId = appInfo.metaData.getString("SNAIL_ADDRESS_ID");
            channelAnySDK = appInfo.metaData.getString("CHANNEL_ANYSDK", NONE_CHANNEL_ANYSDK);
            // Overseas builds skip the fullscreen theme and the immersive flags, and they also
            // skip REQ_REGISTER_HUAWEICALLBACK below.
            mSnailAbroad = appInfo.metaData.getBoolean("OPEN_SNAIL_ABROAD",false);
            // A missing key or a string value keeps the default 267.
            media_id = String.valueOf(appInfo.metaData.getInt("media_id", 267));
            if (!mSnailAbroad) {
                setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                // Sticky immersive mode hides the status and navigation bars and lays content out
                // beneath them. A swipe shows the bars only briefly before they hide again.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            // Splash setup and keep-screen-on run for domestic and overseas builds alike, after
            // the theme choice.
            UnitySplashSDK.getInstance().onCreate(mUnityPlayer);
            // 屏幕常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // Binding the updater and registering the callback both need a real channel; with the
            // sentinel, neither happens.
            if (!NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
                SnailAbroadUpdater.bindActivity(UnityPlayer.currentActivity, handler);

                if(!mSnailAbroad) {
                    // Posting defers registration until after onCreate returns. Inside the
                    // runnable the Message goes straight to handleMessage instead of through the
                    // queue, and a failure is logged there without reaching onCreate.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Message msg = Message.obtain();
                                msg.what = PlatformHandler.REQ_REGISTER_HUAWEICALLBACK;
                                handler.handleMessage(msg);
                            } catch (Exception e) {
                                Log.e(TAG, "REQ_REGISTER_HUAWEICALLBACK error ", e);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreate error ", e);
        }
        Log.d(TAG, "======================================   end onCreate  =========================================");
    }

    /**
     * Static, so the game can end the splash without holding the activity instance, unlike
     * deltaSplashTime, which is an instance method.
     */
    public static void onDestorySplash() {
        UnitySplashSDK.getInstance().onDestory();
    }

    public int deltaSplashTime() {
        return UnitySplashSDK.getInstance().deltaSplashPlayTime();
    }

    public static void initGameObject(String gameObjectName) {
        SnailAnySDKForUnity.initGameMessageObject(gameObjectName);
    }

    // 当前渠道唯一标识符获取方法
    public static String getChannelUniqueName() {
        // Returns the empty string if onCreate has not yet run.
        Log.v(TAG, "getChannelUniqueName:" + channelUniqueName);
        return channelUniqueName;
    }

    public static String getChannelAdressId() {
        Log.v(TAG, "getChannelAdressId:" + channelAddressId);
        return channelAddressId;
    }

    public static String getChannelAnySDK() {
        Log.v(TAG, "getChannelAnySDK:" + channelAnySDK);
        return channelAnySDK;
    }

    /**
     * Returns "267" before onCreate, or when the manifest read fails before media_id is reached.
     */
    public static String getMediaID() {
        return media_id;
    }

    /**
     * The flag is applied on the main thread. An exception from setDebugMode is swallowed without
     * a log line, so a failure leaves no trace.
     */
    public static void setDebugModel(final boolean debugModel) {
        Log.d(TAG, "======================================   before setDebugModel  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                try {
                    AnySDK.setDebugMode(debugModel);
                } catch (Exception e) {

                }
            }
        });
        Log.d(TAG, "======================================   before setDebugModel  =========================================");

    }

    /**
     * Pattern shared by the Message-based calls: return silently without a channel, otherwise post
     * a runnable that fills a Message and passes it straight to handler.handleMessage on the main
     * thread. The caller gets no result, only the before and after log lines, and exceptions
     * inside the runnable are logged, not rethrown.
     */
    public static void login() {
        Log.d(TAG, "======================================   before login  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    msg.what = PlatformHandler.REQ_LOGIN;
                    handler.handleMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "login error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after login  =========================================");

    }

    public static void logout() {
        Log.d(TAG, "======================================   before logout  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    msg.what = PlatformHandler.REQ_LOGOUT;
                    handler.handleMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "logout error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after logout  =========================================");

    }

    // 参数备注
    // serial 订单号
    // productId SKU
    // productCount 商品数量
    // productPrice 商品价格
    // productName
    // productDesc
    // roleId
    // fontUrl
    // notifyURL
    // token
    // orderChannelID
    // signature
    // extral
    public static void doPay(final String serial, final String productId, final int productCount, final float productPrice, final String productName,
                             final String productDesc, final String roleId, final String fontUrl, final String notifyURL, final String token, final String orderChannelID, final String signature, final String extral, final String jsonStr) {
        // Runs asynchronously like login. The only result the caller gets is that the request was
        // posted, and only when a channel is set.
        Log.d(TAG, "======================================   before pay  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    msg.what = PlatformHandler.REQ_PAYPRODUCT;
                    // Bundle keys do not all match the parameter names: productCount goes under
                    // "amount", productPrice under "price", productDesc under "desc", roleId under
                    // "userId", notifyURL under "backURL", orderChannelID under "channelOrder" and
                    // extral under "extra". Renaming a key here breaks whatever reads it in
                    // PlatformHandler.
                    Bundle b = new Bundle();
                    b.putString("serial", serial);
                    b.putString("productId", productId);
                    b.putInt("amount", productCount);
                    // Stored with putFloat, so the reader must use getFloat. A price of 6.0f sent
                    // here is not visible to getString.
                    b.putFloat("price", productPrice);
                    b.putString("productName", productName);
                    b.putString("desc", productDesc);
                    b.putString("userId", roleId);
                    b.putString("fontURL", fontUrl);
                    b.putString("backURL", notifyURL);
                    b.putString("token", token);
                    b.putString("channelOrder", orderChannelID);
                    b.putString("signature", signature);
                    b.putString("extra", extral);
                    // jsonStr travels under its own key beside the individual fields, and this
                    // method does not parse it.
                    b.putString("jsonStr", jsonStr);
                    msg.setData(b);
                    handler.handleMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "pay error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after pay  =========================================");

    }

    public static void ConsumeHuaWeiPoint(final String purchaseToken) {
        Log.d(TAG, "======================================   before ConsumeHuaWeiPoint  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    // The purchase token is the only value sent, under the key "purchaseToken".
                    msg.what = PlatformHandler.REQ_CONSUME_HUAWEI_POINT;
                    Bundle b = new Bundle();
                    b.putString("purchaseToken", purchaseToken);
                    msg.setData(b);
                    handler.handleMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "ConsumeHuaWeiPoint error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after ConsumeHuaWeiPoint  =========================================");

    }

    public static void GetProductPrice(final String ids, final String types) {
        Log.d(TAG, "======================================   before GetProductPrice  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    msg.what = PlatformHandler.REQ_GET_PRODUCTPRICE;
                    Bundle b = new Bundle();
                    // Both strings go into the Bundle unchanged; no parsing or splitting happens
                    // here.
                    b.putString("ids", ids);
                    b.putString("types", types);
                    msg.setData(b);
                    handler.handleMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "ConsumeHuaWeiPoint error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after GetProductPrice  =========================================");

    }

    public static void callExitGame() {
        Log.d(TAG, "======================================   before callExitGame  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }

        handler.post(new Runnable() {
            public void run() {
                try {

                    // Unlike the Message-based calls, exit goes straight to AnySDK.exitGame inside
                    // the runnable and never passes through PlatformHandler.
                    AnySDK.exitGame();
                } catch (Exception e) {
                    Log.e(TAG, "createOrder error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after callExitGame  =========================================");
    }

    public static void createOrder(final String strServrID, final String strAccountID, final String extra) {
        Log.d(TAG, "======================================   before createOrder  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    msg.what = PlatformHandler.REQ_ORDER;
                    Bundle b = new Bundle();
                    // The parameter strServrID is stored under the key "serverID", which the three
                    // other order variants use as well.
                    b.putString("serverID", strServrID);
                    b.putString("accountID", strAccountID);
                    b.putString("extra", extra);
                    msg.setData(b);
                    handler.handleMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "createOrder error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after createOrder  =========================================");
    }

    public static void createOrderNew(final String strServrID, final String strAccountID, final float price, final String extra) {
        Log.d(TAG, "======================================   before createOrderNew  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    // REQ_ORDER_NEW carries the same keys as REQ_ORDER plus a float "price".
                    // REQ_ORDER_OFFICAL adds "name" on top of that.
                    msg.what = PlatformHandler.REQ_ORDER_NEW;
                    Bundle b = new Bundle();
                    b.putString("serverID", strServrID);
                    b.putString("accountID", strAccountID);
                    // Stored with putFloat, so the reader must use getFloat for this key.
                    b.putFloat("price", price);
                    b.putString("extra", extra);
                    msg.setData(b);
                    handler.handleMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "createOrderNew error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after createOrderNew  =========================================");
    }

    public static void createOrderOffical(final String strServrID, final String strAccountID, final float price, final String name, final String extra) {
        Log.d(TAG, "======================================   before createOrderOffical  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    msg.what = PlatformHandler.REQ_ORDER_OFFICAL;
                    Bundle b = new Bundle();
                    b.putString("serverID", strServrID);
                    b.putString("accountID", strAccountID);
                    b.putFloat("price", price);
                    b.putString("name", name);
                    b.putString("extra", extra);
                    msg.setData(b);
                    handler.handleMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "createOrderOffical error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after createOrderOffical  =========================================");
    }

    public static void createOrderOverseaOffical(final String strServrID, final String strAccountID, final String strAccountUid, final String strProductID, final float price, final String name, final String extra) {
        Log.d(TAG, "======================================   before createOrderOffical  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    // This variant differs from REQ_ORDER_OFFICAL by adding "accountUid" and the
                    // lowercase key "productid", which is not the "productId" key used by doPay.
                    msg.what = PlatformHandler.REQ_ORDER_OVERSEA_OFFICAL;
                    Bundle b = new Bundle();
                    b.putString("serverID", strServrID);
                    b.putString("accountID", strAccountID);
                    // strAccountUid is stored under "accountUid", separate from the "accountID"
                    // key above.
                    b.putString("accountUid", strAccountUid);
                    b.putString("productid", strProductID);
                    b.putFloat("price", price);
                    b.putString("name", name);
                    b.putString("extra", extra);
                    msg.setData(b);
                    handler.handleMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "createOrderOffical error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after createOrderOffical  =========================================");
    }

    /**
     * Returns true whenever a channel is configured, without waiting for any outcome. The switch
     * request itself runs immediately on the caller's thread, not through the handler.
     */
    public static boolean hasSwitchAccount() {
        Log.d(TAG, "======================================   before hasSwitchAccount  =========================================");

        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return false;
        }
        AnySDK.switchAccount();
        Log.d(TAG, "======================================   after hasSwitchAccount  =========================================");

        return true;
    }

    /**
     * Sends REQ_SWITCHACCOUNT through PlatformHandler on the main thread; hasSwitchAccount calls
     * AnySDK.switchAccount directly instead.
     */
    public static void switchAccount() {
        Log.d(TAG, "======================================   before switchAccount  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    msg.what = PlatformHandler.REQ_SWITCHACCOUNT;
                    handler.handleMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "switchAccount error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after switchAccount  =========================================");

    }

    // 提交登陆信息
    public static void callectSubmitLogin(final int roleLevel, final String roleName, final String roleID, final int vipLevel, final String serverID, final String serverName,
                                          final String accountID, final String extra) {
        Log.d(TAG, "======================================   before collectSubmitLogin  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The integer levels are turned into strings for the param builder, so
                    // roleLevel 35 and vipLevel 0 arrive as "35" and "0".
                    AnySDK.submitLoginInfo(new SubmitLoginInfoParam()
                                    .roleLevel(String.valueOf(roleLevel))
                                    .roleName(roleName)
                                    .roleId(roleID)
                                    .vipLevel(String.valueOf(vipLevel))
                                    .serverId(serverID)
                                    .serverName(serverName)
                                    .accountId(accountID)
                                    .extra(extra));
                } catch (Exception e) {
                    // This line logs under the literal tag "TAG", not AnySdk, so filtering logcat
                    // by AnySdk hides it.
                    Log.e("TAG", "collectSubmitLogin Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after collectSubmitLogin  =========================================");
    }

    //判断是否是obox设备
    public static boolean isObox() {
        // Case-insensitive substring test on Build.MODEL. For example, "OBOX-2" becomes "obox-2",
        // which contains "obox", so the result is true. A null or empty model gives false.
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            return false;
        } else {
            return model.toLowerCase().contains("obox");
        }
    }

    //判断是否为much系列手机
    public static boolean isMuchPhone() {
        // Matches any of three lowercase substrings. For example, "W3D Pro" becomes "w3d pro" and
        // matches "w3d". A null or empty model gives false.
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            return false;
        } else {
            model = model.toLowerCase();
            return model.contains("much") || model.contains("w3d") || model.contains("w2m");
        }
    }

    // 角色创建
    public static void callCreateRoleFunction(final String roleName, final String roleId,
                                              final String serverId, final String serverName, final String extra) {
        Log.d(TAG, "======================================   before callCreateRoleFunction  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // All five strings are forwarded to the builder unchanged; nothing is
                    // validated here.
                    AnySDK.createRole(new CreateRoleParam()
                            .roleName(roleName)
                            .roleId(roleId)
                            .serverId(serverId)
                            .serverName(serverName)
                            .extra(extra));
                } catch (Exception e) {

                    Log.e(TAG, "callCreateRoleFunction Exception " + e.getMessage());
                }

            }
        });
        Log.d(TAG, "======================================   after callCreateRoleFunction  =========================================");
    }

    public static void callRoleLevelUpFunction(final int roleLevel, final String roleName, final String roleId,
                                               final String serverId, final String serverName, final String extra) {
        Log.d(TAG, "======================================   before callRoleLevelUpFunction  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // roleLevel is converted with String.valueOf, so level 12 arrives as "12".
                    AnySDK.roleLevelUp(new RoleLevelUpParam()
                            .roleLevel(String.valueOf(roleLevel))
                            .roleName(roleName)
                            .roleId(roleId)
                            .serverId(serverId)
                            .serverName(serverName)
                            .extra(extra)
                    );
                } catch (Exception e) {

                    Log.e(TAG, "callRoleLevelUpFunction Exception " + e.getMessage());
                }

            }
        });
        Log.d(TAG, "======================================   after callRoleLevelUpFunction  =========================================");
    }

    // 进入用户中心
    public static void enterUserCenterFunction() {
        // Same guard and posting as the other calls, but without the before and after log lines.
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AnySDK.enterUserCenter();
                } catch (Exception e) {
                    Log.e(TAG, "enterUserCenter error ", e);
                }
            }
        });
    }

    public static void roleSubmitTaskFunction(final int taskId, final String roleName,
                                              final String roleId, final String serverId) {
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void roleCostFunction(final int cost, final String roleId,
                                        final String serverId) {
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void roleRankFunction(final int rank,
                                        final String roleId, final String serverId) {
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void friendNumFunction(final int friendNum,
                                         final String roleId, final String serverId) {
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void launchSuccessFunction(final String orderResID) {
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void launchFailFunction() {
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void setCloseCGVideo(final long delay,final long ignore0Time, final int percent,
                                       final String _Xvalue,final int closeTime, final String ignoreString){
        Log.d(TAG, "======================================   before setCloseCGVideo  =========================================");
        // The CG video helpers skip the channel guard and the handler. They run synchronously on
        // the caller's thread whether or not a channel is configured.
        CloseCGVideo.setCloseCGVideo(delay,ignore0Time,percent,_Xvalue,closeTime,ignoreString);
        Log.d(TAG, "======================================   after setCloseCGVideo  =========================================");


    }

    // 设置Toast显示位置
    public static void setToastLocation(final int gravity,final int cgToastX,final int cgToastY) {
        Log.d(TAG, "======================================   before setToastLocation  =========================================");
        // Gravity and the two offsets pass unchanged to CloseCGVideo.setToastLocation.
        CloseCGVideo.setToastLocation(gravity,cgToastX,cgToastY);
        Log.d(TAG, "======================================   after setToastLocation  =========================================");


    }

    public static void setCGStart(){
        Log.d(TAG, "======================================   before setCGStart  =========================================");
        // setCGStart always passes true and setCGEnd always passes false; neither method takes an
        // argument from the caller.
        CloseCGVideo.setCGStart(true);
        Log.d(TAG, "======================================   after setCGStart  =========================================");



    }
    public static void setCGEnd(){
        CloseCGVideo.setCGEnd(false);

    }



    /**
     * Returns the constant in this class, not a value read from the manifest or the SDK.
     */
    public static String getSDKVersion() {
        return version;
    }

    /**
     * 设置应用窗口屏幕亮度
     *
     * @param brightness
     */
    public static void setWindowBrightness(int brightness) {
        // Each brightness helper looks up BrightnessUtils for the current activity on the caller's
        // thread, with no posting. The window variants act on this app's window, and the screen
        // variants act on the system setting.
        BrightnessUtils.getInstance(UnityPlayer.currentActivity).setWindowBrightness(brightness);
    }

    /**
     * 获取应用窗口屏幕亮度
     */
    public static int getWindowBrightness() {
        return BrightnessUtils.getInstance(UnityPlayer.currentActivity).getWindowBrightness();
    }

    /**
     * 设置手机系统屏幕亮度
     *
     * @param brightness
     */
    public static void setScreenBrightness(int brightness) {
        BrightnessUtils.getInstance(UnityPlayer.currentActivity).setScreenBrightness(brightness);
    }

    /**
     * 获取手机屏幕亮度
     */
    public static int getScreenBrightness() {
        return BrightnessUtils.getInstance(UnityPlayer.currentActivity).getScreenBrightness();
    }

    /**
     * 打开扫描界面
     */
    public static void startQrCode() {
        Log.d(TAG, "======================================   before startQrCode  =========================================");

        // Only a successful scan reaches the game, through onQrCodeCallback. A cancel is logged
        // and the game gets no callback.
        QRCodeScanner.scan(UnityPlayer.currentActivity, new QRCodeScanner.ScanListener() {
            @Override
            public void onSuccess(String result) {
                // result 扫描二维码返回的结果
                SnailAnySDKForUnity.getInstance().onQrCodeCallback(result);
                Log.d(TAG, "二维码扫描成功结果返回到游戏");
            }

            @Override
            public void onCanceled() {
                Log.d(TAG, "二维码扫描失败");
            }
        });
        Log.d(TAG, "======================================   after startQrCode  =========================================");
    }

    public static void moveFileTo(String srcFileDir, String srcFileName, String destFileDir, String destFileName) {
        // Joins the directory and file name with the platform separator, so "/sdcard/a" and
        // "shot.png" become "/sdcard/a/shot.png", then delegates to the three-argument form.
        String srcFileAbsolute = srcFileDir + File.separator + srcFileName;
        moveFileTo(srcFileAbsolute, destFileDir, destFileName);
    }


    /**
     * Copies the source into a target directory on the main thread, then shows a toast and asks
     * the media scanner to index the copy. The source is never deleted. All failures end silently
     * or in a verbose log line, and nothing is reported back to the caller.
     */
    public static void moveFileTo(final String srcFileName, final String destFileDir, final String destFileName) {
        Log.d(TAG, "======================================   before moveFileTo  =========================================");

        handler.post(new Runnable() {
            @Override
            public void run() {
                String destDir = null;
                String dcimDir = null;
                File srcFile = new File(srcFileName);
                // A missing source, or a path that is a directory, returns without a toast or log
                // line.
                if (!srcFile.exists() || !srcFile.isFile()) {
                    return;
                }

                // 如果destFileDir为NULL或者Empty，就按截图的方式来存储图片
                if (destFileDir == null || destFileDir.isEmpty()) {
                    // The public Pictures and DCIM paths are read only while external storage is
                    // mounted; otherwise both stay null.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        destDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                        dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                    }

                    // 先判断Pictures和DCIM路径下是否存在ScreenShots和Camera文件夹来判断存储路径，都不存在时使用Pictures路径
                    if (dirExists(destDir + File.separator + "ScreenShots")) {
                        destDir = destDir + File.separator + "ScreenShots";
                    } else if (dirExists(dcimDir + File.separator + "ScreenShots")) {
                        destDir = dcimDir + File.separator + "ScreenShots";
                    } else if (dirExists(dcimDir + File.separator + "Camera")) {
                        destDir = dcimDir + File.separator + "Camera";
                    }

                } else {
                    // 需要先判断文件夹是否存在，不存在就则创建文件夹
                    destDir = destFileDir;
                    // A caller-supplied directory is created with its parents when missing, so a
                    // nested path such as "a/b/c" works in one call.
                    File file = new File(destFileDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }

                // Joined the same way as in the four-argument overload; destFileName is used as
                // given, with no extension or uniqueness added.
                String destFileFullName = destDir + File.separator + destFileName;
                // try-with-resources closes both streams even when the copy throws.
                // FileOutputStream replaces any existing file at the target path.
                try (InputStream is = new FileInputStream(srcFileName);
                     OutputStream os = new FileOutputStream(destFileFullName)) {
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of stream, which ends the loop. A 2500-byte file is
                    // copied as 1024, 1024 and then 452 bytes.
                    while ((len = is.read(buf)) > 0) {
                        os.write(buf, 0, len);
                    }
                    // 弹出图片保存成功的提示Toast
                    Toast.makeText(UnityPlayer.currentActivity, "保存成功", Toast.LENGTH_SHORT).show();
                    // The scan broadcast makes the new file visible to gallery apps without
                    // waiting for a full media rescan.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(destFileFullName));
                    intent.setData(uri);
                    //发送广播
                    UnityPlayer.currentActivity.sendBroadcast(intent);
                } catch (Exception e) {
                    // Any I/O error is logged at verbose level only, and no toast is shown.
                    Log.v(TAG, "moveFileTo Exception==" + e);
                }
            }
        });
        Log.d(TAG, "======================================   after moveFileTo  =========================================");
    }

    /**
     * 判断文件夹是否存在
     *
     * @param dirPath 判断的文件夹全路径
     * @return 返回是否存在的布尔值
     */
    private static boolean dirExists(String dirPath) {
        // exists() is true for any path, so a plain file named ScreenShots or Camera also counts
        // as present.
        return new File(dirPath).exists();
    }

    public static void showNotice(final String url, final int x, final int y, final float width, final float height){
        Log.v(TAG, "showNotice");
        handler.post(new Runnable() {
            public void run() {
                Log.v(TAG, "showNotice|showWebPage");
                // The forwarder is set on WebManager before every page is shown. The page is
                // always centred, and x, y, width and height pass through unchanged.
                WebManager.setSnailAnySDKForUnity(snailAnySDKForUnity);
                WebManager.showWebPage(UnityPlayer.currentActivity,url, Gravity.CENTER, x, y,width,height);
            }
        });
    }

    public static void closeWebViewDialog(){
        // Runs on the caller's thread, without the handler.
        WebManager.closeWebDialog();
    }

    public static void callJavaScriptSignMethod(String jsMethodName){
        // Forwards the method name with the current activity, on the caller's thread.
        WebManager.callJavaScriptSignMethod(UnityPlayer.currentActivity, jsMethodName);
    }

    public static void callFullJavaScriptSignMethod(String activity,String jsMethodName,String url,String OpenID){
        // All four strings go to WebManager.accountInfoMD5Encode in the order given, on the
        // caller's thread.
        WebManager.accountInfoMD5Encode(UnityPlayer.currentActivity, activity, jsMethodName, url, OpenID);
    }

    public static void torteTroToastText(final String text) {
        handler.post(new Runnable() {
            public void run() {
                Log.v(TAG, "=======================================text==============================================");
                // Posted so that the toast is created on the main thread, which has the looper a
                // toast needs. The text is shown with LENGTH_LONG.
                Toast.makeText(UnityPlayer.currentActivity, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void snailLoadSoFromSDCard(String hotfixSoSavePath,String hotfixSoName){
        /**
         * 用于调用HotFix库里的方法
         */
        try {
            // Reflection keeps this class free of a compile-time dependency on the hot-fix
            // library; if the library is absent, the lookup throws and the catch below handles it.
            Class hotFixMgrClz = Class.forName("com.tortetro.navigation.sohotfix.SoHotFixManager");
            Class hotFixCallbackClz = Class.forName("com.tortetro.navigation.sohotfix.SoHotFixManager$SnailHotFix");
            Constructor callbackCtor = hotFixCallbackClz.getDeclaredConstructor(
                    new Class[] { String.class, String.class});
            // The callback names this class and hotFixCopySoCallBack as strings. Renaming or
            // moving either, or changing that method's int parameter, breaks the callback at run
            // time.
            Object hotFixCallback = callbackCtor.newInstance("com.tortetro.anysdk.MainActivity", "hotFixCopySoCallBack");
            // invoke with a null target works only because loadSoFromSdCard is looked up as a
            // static method taking Context, two strings and the callback.
            hotFixMgrClz.getMethod("loadSoFromSdCard",
                    new Class[] {Context.class, String.class, String.class,
                            hotFixCallbackClz}).invoke(null,
                    new Object[] {UnityPlayer.currentActivity,hotfixSoSavePath ,hotfixSoName,hotFixCallback});

        } catch (Exception e) {
            // Any failure, including a missing library, is only printed to the stack trace output;
            // the game receives no hot-fix result.
            e.printStackTrace();
        }
    }

    public static void openBrowser(final String url){
        Log.d(TAG, "======================================   before openBrowser  =========================================");

        handler.post(new Runnable() {
            public void run() {
                try {
                    // ACTION_VIEW hands the parsed URI to whichever activity handles it, usually a
                    // browser for http and https URLs.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    UnityPlayer.currentActivity.startActivity(intent);
                } catch(Exception e){
                    // If no activity can handle the URI, startActivity throws
                    // ActivityNotFoundException, which is logged here.
                    Log.e(TAG, "openBrowser Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after openBrowser  =========================================");

    }

    public static void hotFixCopySoCallBack(int result){
        // The int result is sent as text, so 0 reaches the game as "0". This relies on onCreate
        // having cached snailAnySDKForUnity.
        snailAnySDKForUnity.onSoHotFix(String.valueOf(result));
    }

    // Restart Application method
    public static void doRestartApp() {
        // Restarts by scheduling the launch intent on an alarm and then killing the current
        // process. If the activity, package manager or launch intent is missing, it logs and
        // returns without restarting.
        Activity activity = UnityPlayer.currentActivity;
        try {
            if ( activity != null ) {
                PackageManager pm = activity.getPackageManager();
                if ( pm != null ) {
                    Intent startActivity = pm.getLaunchIntentForPackage( activity.getPackageName() ) ;
                    if ( startActivity != null ) {
                        startActivity.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                        // Used as the PendingIntent request code. With FLAG_CANCEL_CURRENT, any
                        // earlier PendingIntent with this code is cancelled and replaced.
                        int pendingIntentId = 131415;
                        PendingIntent pendingIntent = PendingIntent
                                .getActivity( activity, pendingIntentId, startActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) activity.getSystemService( Context.ALARM_SERVICE );
                        // The alarm must be set before the process is killed, because nothing
                        // after killProcess runs. RTC fires 100 ms later, does not wake a sleeping
                        // device, and relaunches the app.
                        mgr.set( AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
                        activity.finish();
                        // killProcess ends the process at once; System.exit after it only matters
                        // if the kill does not take effect.
                        android.os.Process.killProcess( android.os.Process.myPid() );
                        System.exit(0);
                    } else {
                        Log.e(TAG, "Was not able to restart application, mStartActivity null");
                    }
                } else {
                    Log.e(TAG, "Was not able to restart application, PM null");
                }
            } else {
                Log.e(TAG, "Was not able to restart application, Context null");
            }
        } catch ( Exception ex ) {
            Log.e(TAG, "Was not able to restart application");
        }
    }

    public static void showAntiAddicion(String imgPath){
    }
}
