/*
 * Static facade that forwards game-platform calls (init, login, order, pay, logout, account and
 * role events) to one implementation created by reflection from a fixed class name. Each public
 * method turns its parameter object and callback into a reflective call by method name on that
 * instance, e.g. login becomes onLogin(param, callback). init must come first: it passes the
 * Activity to the instance, and later calls return null with a warning while the instance's
 * activity is null. Listeners registered by name sit in a concurrent map that emitListener fires
 * by key.
 */
package com.tortetro.anysdklib.base;

import android.app.Activity;
import android.util.Log;

import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.EnterUserCenterParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PermissionParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.util.DynamicExecutor;
import com.tortetro.anysdklib.util.LogTool;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

public class AnySDK {
    /**
     * Loaded with Class.forName on first use; if it is absent, every call logs a warning and does
     * nothing.
     */
    private static final String CLASS_NAME = "com.tortetro.anysdksub.AnySDKSub";
    private static final String TAG = "AnySDK";

    /**
     * Created lazily under the class lock in getSnailAnySDKSub and then reused.
     */
    private static AnySDKSubBase snailAnySDKSub;

    /**
     * Keyed by name; registering the same name again replaces the earlier listener.
     */
    private static Map<String, AnySDKListener> listeners =
            new ConcurrentHashMap<String, AnySDKListener>();

    
    public static void init(Activity activity, InitCallback callback) {
        init(activity, new InitParam(), callback);
    }
    
    public static void init(Activity activity, InitParam param, InitCallback callback) {
        // replaceActivity passes the Activity to the instance through initActivity; call() refuses
        // to forward while the instance's activity is null, so this has to run before onInit.
        replaceActivity(activity);
        call("onInit", param, callback);
    }

    public static void login(LoginCallback callback) {
        login(new LoginParam(), callback);
    }

    public static void login(LoginParam param, LoginCallback callback) {
        call("onLogin", param, callback);
    }

    public static void createOrder(CreateOrderParam param, CreateOrderCallback callback) {
        call("onCreateOrder", param, callback);
    }

    public static void pay(PayParam param, PayCallback callback) {
        call("onPay", param, callback);
    }

    public static void logout(LogoutCallback callback) {
        logout(new LogoutParam(), callback);
    }

    public static void logout(LogoutParam param, LogoutCallback callback) {
        call("onLogout", param, callback);
    }

    public static void enterUserCenter() {
        enterUserCenter(new EnterUserCenterParam());
    }

    public static void enterUserCenter(EnterUserCenterParam param) {
        // Calls without a callback pass only the parameter object as the single argument.
        call("onEnterUserCenter", param);
    }

    public static void exitGame() {
        exitGame(new ExitGameParam());
    }

    public static void exitGame(ExitGameParam param) {
        call("onExitGame", param);
    }

    public static void switchAccount() {
        switchAccount(new SwitchAccountParam());
    }

    public static void switchAccount(SwitchAccountParam param) {
        call("onSwitchAccount", param);
    }

    public static void submitLoginInfo(SubmitLoginInfoParam param) {
        call("onSubmitLoginInfo", param);
    }
    
    public static void createRole(CreateRoleParam param) {
        call("onCreateRole", param);
    }

    public static void roleLevelUp(RoleLevelUpParam param) {
        call("onRoleLevelUp", param);
    }

    public static void requestPermissions(PermissionParam param) {
        call("onRequestPermissions", param);
    }

    /**
     * Enable debug log. After enabled, the internal log in AnySDK will be printed in console. 
     * 
     * @param isDebugMode indicate if enable the debug log
     */
    public static void setDebugMode(boolean isDebugMode) {
        Log.i(TAG, "setDebugMode: " + (isDebugMode ? "true" : "false"));
        // The flag is a static field on AnySDKSubBase, but it is only set when the implementation
        // class can be loaded, which also creates the instance.
        AnySDKSubBase subSDK = getSnailAnySDKSub();
        if (subSDK != null) {
            AnySDKSubBase.isDebugMode = isDebugMode;
        } else {
            LogTool.w(
                    TAG,
                    "Unable to find "
                            + CLASS_NAME
                            + " class. Make sure it's in your project, or AnySDK won't be able to find setDebugMode() method that you're calling.");
        }
    }


    public static void replaceActivity(Activity activity) {
        AnySDKSubBase subSDK = getSnailAnySDKSub();
        if (subSDK != null) {
            try {
                // Reflective failures are logged and swallowed, so init still goes on to call
                // onInit.
                DynamicExecutor.call(subSDK, "initActivity", activity);
            } catch (Exception e) {
                LogTool.w(TAG, e);
            }
        } else {
            LogTool.w(
                    TAG,
                    "Unable to find "
                            + CLASS_NAME
                            + " class. Make sure it's in your project, or AnySDK won't be able to find replaceActivity() method that you're calling.");
        }
    }

    /**
     * Returns whatever the reflective method returns, cast unchecked to the caller's type; null
     * when the implementation is missing, has no activity yet, or the call threw.
     */
    @SuppressWarnings("unchecked")
    public static <T> T call(final String methodName, final Object... param) {
        AnySDKSubBase subSDK = getSnailAnySDKSub();
        if (subSDK != null) {
            // This check is what makes init a precondition for every other call.
            if (subSDK.activity == null) {
                LogTool.w(TAG, "In order to call AnySDK." + methodName
                        + "() method. You have to call AnySDK.init() method first and pass a valid Activity instance.");
                return null;
            }
            return callDirectly(subSDK, methodName, param);
        } else {
            LogTool.w(
                    TAG,
                    "Unable to find "
                            + CLASS_NAME
                            + " class. Make sure it's in your project, or AnySDK won't be able to find "
                            + methodName + "() method that you're calling.");
            return null;
        }
    }

    /**
     * Wraps the call in a FutureTask posted with runOnUiThread and blocks the caller on get()
     * until it has run; when the caller is already on the UI thread the task runs at once. Any
     * exception is printed and yields null.
     */
    private static <T> T callInMainThread(final AnySDKSubBase anySDKSubInstance,
                                          final String methodName, final Object... parameters) {
        FutureTask<T> futureTask = new FutureTask<T>(new Callable<T>() {
            @Override
            public T call() {
                return callDirectly(anySDKSubInstance, methodName, parameters);
            }
        });
        anySDKSubInstance.activity.runOnUiThread(futureTask);
        try {
            return futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T callDirectly(AnySDKSubBase sdkInstance, String methodName,
                                      Object... parameters) {
        try {
            // The varargs array becomes the argument list; any exception thrown by DynamicExecutor
            // is printed and turns into a null result.
            return (T) DynamicExecutor.call(sdkInstance, methodName, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Get AnySDKSub instance from snail-anysdk-sub library and cast it to AnySDKSubBase type.
     *
     * @return Snail AnySDK Sub instance
     */
    private static AnySDKSubBase getSnailAnySDKSub() {
        // Synchronized so that concurrent first calls create only one instance.
        synchronized (AnySDK.class) {
            if (snailAnySDKSub == null) {
                try {
                    // Class.newInstance needs an accessible no-argument constructor on the
                    // implementation.
                    snailAnySDKSub = (AnySDKSubBase) Class.forName(CLASS_NAME).newInstance();
                } catch (ClassNotFoundException e) {
                    LogTool.w(TAG, e);
                    return null;
                } catch (Exception e) {
                    LogTool.e(TAG, e.getMessage(), e);
                    throw new RuntimeException(e.getMessage());
                }
            }
            return snailAnySDKSub;
        }
    }

    public static void emitListener(String key,AnySDKCallbackParam param) {
        // Keys with no registered listener are ignored.
        if(listeners.containsKey(key)){
            listeners.get(key).onCallback(param);
        }
    }

    public static void registerListener(String name,AnySDKListener listener) {
        // ConcurrentHashMap rejects a null name or listener with a NullPointerException.
        listeners.put(name,listener);
    }
}
