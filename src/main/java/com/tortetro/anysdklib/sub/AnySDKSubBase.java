/*
 * Base class that channel adapters extend to receive the game's SDK calls: init, login, order
 * creation, payment, exit, login-info submission, logout and role level-up are abstract, while
 * user center, account switching and every activity lifecycle callback default to doing nothing.
 * It holds the game activity, a static application context and a static debug flag. It also runs a
 * runtime-permission flow. Refused permissions are stored with a timestamp in a private
 * SharedPreferences file named "permission". A later request only re-asks for them once their cold
 * period has passed. The activity field must be set before onRequestPermissions runs, and
 * onRequestPermissions sets the request code that onRequestPermissionsResult later matches
 * against.
 */
package com.tortetro.anysdklib.sub;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.tortetro.anysdklib.callback.ActivityLifecycle;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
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
import com.tortetro.anysdklib.util.LogTool;

import java.util.Map;

/**
 * sdk子渠道基类 子渠道sdk只需要继承这个基类后，即可获得各个生命周期回调
 * onInit：游戏触发init相关操作时的回调 onLogin：游戏触发登录操作时的回调 onCreateOrder：游戏触发创建订单操作时的回调
 * onPay：游戏触发支付操作时的回调 onExitGame：游戏触发退出游戏操作时的回调 onSubmitLoginInfo：游戏触发提交用户登录信息操作时的回调
 */
public abstract class AnySDKSubBase implements ActivityLifecycle {

    /**
     * TAG
     */
    private static final String TAG = "AnySDKSubBase";
    /**
     * context
     */
    public static Context appContext;
    /**
     * gameActivity
     */
    public Activity activity;
    /**
     * isDebugMode
     */
    public static Boolean isDebugMode;

    /**
     * Set by onRequestPermissions, or by saveRefusedPermission for a result that comes first; the
     * grant branch of onRequestPermissionsResult checks it for null before use.
     */
    private SharedPreferences sp;
    /**
     * Request code saved by the last onRequestPermissions; it stays 0 until then, and results
     * carrying any other code are ignored.
     */
    private int requestCode = 0;
    /**
     * Refused permission names whose cold period has passed. The array is only requested when
     * every stored entry has passed, so in that case every slot is filled.
     */
    private String[] nextPermission;

    /**
     * Keeps the activity and derives the shared application context from it; a null activity only
     * logs a warning and leaves the previous appContext in place.
     */
    private void initActivity(Activity activity) {
        this.activity = activity;
        if (activity == null) {
            LogTool.w(TAG, "initActivity gameActivity is null");
        } else {
            appContext = activity.getApplicationContext();
        }
    }

    /**
     * Writes the static flag, so the value is shared by every instance.
     */
    private void onSetDebugMode(boolean isDebug) {
        isDebugMode = isDebug;
    }

    /**
     * The annotation only silences API-level lint; the SDK_INT check below is what keeps older
     * devices from reaching requestPermissions.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissions(PermissionParam permissionParam) {
        Log.i(TAG, "onRequestPermissions");
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Log.i(TAG, "onRequestPermissions: >= Build.VERSION_CODES.M");
            // Both are stored so the result handler can match the code and update the same
            // preferences file.
            requestCode = permissionParam.requestCode();
            sp = activity.getSharedPreferences("permission", Context.MODE_PRIVATE);
            Map<String, ?> refusedPermissions = sp.getAll();
            int spSize = refusedPermissions.size();
            Log.i(TAG, "onRequestPermissions: spSize=" + spSize);
            // Once anything has been recorded as refused, only those stored names are re-requested
            // and permissionParam.permissions() is not used.
            if (spSize > 0) {
                nextPermission = new String[spSize];
                long curTime = System.currentTimeMillis();
                int count = 0;
                boolean isColdTime = true;
                for (Map.Entry<String, ?> entry : refusedPermissions.entrySet()) {
                    String name = entry.getKey();
                    long time = (Long) entry.getValue();
                    Log.i(TAG, "onRequestPermissions name=" + name + ",curTime=" + curTime + ",time=" + time);
                    // coldTime is in hours, so with coldTime 24 the limit is 24*3600*1000 =
                    // 86,400,000 ms: a permission refused 25 hours ago qualifies, while one
                    // refused 2 hours ago does not.
                    if ((curTime - time) > permissionParam.coldTime() * 3600 * 1000) {
                        nextPermission[count++] = name;
                    } else {
                        isColdTime = false;
                        Log.i(TAG, name + " in cold time");
                    }
                }
                // A single entry still in its cold period blocks the whole request, including
                // entries that have already passed.
                if (isColdTime) activity.requestPermissions(nextPermission, requestCode);
            } else {
                // No stored refusals, so the full list from the caller is requested.
                activity.requestPermissions(permissionParam.permissions(), requestCode);
            }
        }
    }

    private String[] tmpPermission;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult: requestResultCode=" + requestCode);
        tmpPermission = new String[permissions.length];
        // Only results for the code saved by onRequestPermissions are processed; others change
        // nothing.
        if (requestCode == this.requestCode) {
            int permissionsize = grantResults.length;
            Log.i(TAG, "permissionsize=" + permissionsize);
            // grantResults and permissions are parallel arrays, and the loop bound is taken from
            // grantResults.
            for (int i = 0; i < permissionsize; i++) {
                String permission = permissions[i];
                int result = grantResults[i];
                Log.i(TAG, "onRequestPermissionsResult: permissionName=" + permission + ",result=" + result);
                // A refusal overwrites any earlier timestamp, which restarts that permission's
                // cold period.
                if (result != PackageManager.PERMISSION_GRANTED) { // refused
                    Log.i(TAG, "onRequestPermissionsResult: refused");
                    saveRefusedPermission(permission);
                } else {
                    Log.i(TAG, "onRequestPermissionsResult: sp");
                    // A grant deletes the stored entry so it no longer counts toward blocking
                    // future requests; with no preferences opened yet there is nothing to remove.
                    if (sp != null) {
                        Log.i(TAG, "onRequestPermissionsResult: sp not null");
                        SharedPreferences.Editor editor = sp.edit();
                        editor.remove(permission);
                        editor.commit();
                        Log.i(TAG, "onRequestPermissionsResult: remove permission=" + permission);
                    } else {
                        Log.i(TAG, "onRequestPermissionsResult: sp is null");
                    }
                }
            }
        }
    }

    /**
     * Opens the same "permission" file lazily if no request has been made yet. commit writes
     * synchronously before the next result is handled.
     */
    private void saveRefusedPermission(String permissionName) {
        Log.i(TAG, "saveRefusedPermission: permissionName=" + permissionName);
        if (sp == null) sp = activity.getSharedPreferences("permission", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(permissionName, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * param: InitParam param 初始化相关参数 callback 初始化相关回调，需有返回值
     */
    protected abstract void onInit(InitParam param, InitCallback callback);

    /**
     * param: LoginParam param 登录相关参数 callback 登录相关回调，需有返回值
     */
    protected abstract void onLogin(LoginParam param, LoginCallback callback);

    /**
     * param: CreateOrderParam param 创建订单相关参数 callback 创建订单相关回调，需有返回值
     */
    protected abstract void onCreateOrder(CreateOrderParam param, CreateOrderCallback callback);

    /**
     * 创建角色接口
     *
     * @param param 角色信息
     */
    protected abstract void onCreateRole(CreateRoleParam param);

    /**
     * param: PayParam param 支付相关参数 callback 支付相关回调，需有返回值
     */
    protected abstract void onPay(PayParam param, PayCallback callback);

    /**
     * param: ExitGameParam param 退出游戏相关参数
     */
    protected abstract void onExitGame(ExitGameParam param);

    /**
     * param: SubmitLoginInfoParam param 提交登录信息相关参数
     */
    protected abstract void onSubmitLoginInfo(SubmitLoginInfoParam param);

    /**
     * Optional hook; the default does nothing unless a subclass overrides it.
     */
    protected void onEnterUserCenter(EnterUserCenterParam param) {
    }

    protected void onSwitchAccount(SwitchAccountParam param) {
    }

    protected abstract void onLogout(LogoutParam param, LogoutCallback callback);

    /**
     * 角色升级接口
     *
     * @param param 角色升级时的相关参数
     */
    protected abstract void onRoleLevelUp(RoleLevelUpParam param);

    /**
     * Lifecycle callbacks default to no-ops so subclasses override only the ones they need.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
