/*
 * Reports player lifecycle actions (launch, activation, resource loading, login, role creation,
 * entering and leaving the game, moving to and from the foreground) over HTTP through two channels
 * that share static state. Each action method first calls sendActionLog, which posts a
 * form-encoded record to sUrl with a pipe-separated device block from getExtendData. Most action
 * methods then check for a non-empty collection address and, if there is one, post a JSON document
 * from getActionJson to an endpoint under it, sometimes with a zipped game file attached after a
 * failure. init must run first because it copies the game ID, channel ID, resolution and
 * collection address that every payload reads. launch, login and createRole clear or set the
 * account, role and server fields that later payloads reuse, and onStart and onStop share actTime
 * to time a foreground session.
 */
package com.snail.mobilesdk.collect.action;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.collect.crash.CatcherInfo;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snail.mobilesdk.core.util.LogPoster;

import java.io.File;

import org.json.JSONObject;

/**
 * 行为统计接口；
 * 游戏初始化时必须首先调用init(int gameId, String channelId)；
 * <p>
 * 调用init之后建议立即调用launch()、activate()、loadResource()；
 * 调用activate()的目的是判断游戏是否首次打开；
 * <p>
 * 游戏HomeActivity的onStart回调中调用onStart()；
 * 游戏HomeActivity的onStop回调中调用onStop()，该方法会统计自onStart()以来的游戏时长；
 * 登录成功后调用login()方法
 * 成功创建角色之后调用createRole();
 * 成功进入游戏之后调用enterGame();
 * 角色下号时调用exit(int);
 * 更换账号成功调用login();
 * 更换账号重启游戏时，必须调用：init(int gameId, String channelId)、launch()、activate()、loadResource()；
 * 代码参考：
 * public class HomeActivity extends Activity {
 *      protected void onStart() {
 *          super.onStart();
 *          ActionLog.onStart();
 *      }
 *
 *      protected void onDestroy() {
 *          super.onDestroy();
 *          ActionLog.exit(0);
 *      }
 *
 *      protected void onStop() {
 *          super.onStop();
 *          ActionLog.onStop();
 *      }
 * }
 */
public class ActionLog {
    /** 调试TAG */
    public static final String TAG = "ActionLog";

    /** 登录之前的游戏启动 */
    public static final int ACTION_ON_START = 10;
    /** 应用安装成功之后启动 */
    public static final int ACTION_LAUNCH = 32;
    /** 成功登录 */
    public static final int ACTION_LOGIN = 2;
    /** 创建角色 */
    public static final int ACTION_CREATE_ROLE = 3;
    /** 进入游戏 */
    public static final int ACTION_ENTER_GAME = 44;
    /** 注销 */
    public static final int ACTION_EXIT = 33;
    /** 游戏停止 */
    public static final int ACTION_ON_STOP = 20;
    /** 资源安装成功 */
    public static final int ACTION_LOAD_RESOURCE = 31;
    /** 游戏激活 */
    public static final int ACTION_ACTIVATE = 30;

    /** 初始化渠道SDK */
    public static final int ACTION_INIT_CHANNEL_SDK = 41;
    /** 启动游戏引擎 */
    public static final int ACTION_ENGINE_START = 42;
    /** 资源更新成功 */
    public static final int ACTION_UPDATE_RES_SUCCESS = 43;

    /**
     * Public and mutable; sendActionLog posts to it and returns quietly when it is empty, so
     * emptying it stops only the form-encoded channel and leaves the JSON posts running.
     */
    public static String sUrl = "http://stats.example/actionimp.json";

    /**
     * Copied by init and written into every form and JSON payload, so anything sent before init
     * carries 0.
     */
    private static int sGameId;
    /** 渠道ID */
    private static String sChannelId = "";
    /**
     * Built once in init as "width*height", e.g. 1080 and 1920 give "1080*1920"; reused as dpi in
     * the JSON payloads and as a slot in the extend block.
     */
    private static String sResolution = "";
    /** 收集服地址 */
    private static String collectionAddress = "";

    /** 类型：Android */
    private static final int TYPE_ANDROID = 19;
    /**
     * Sits between the collection address and the endpoint name, e.g. address + "/api/comm/" +
     * "login".
     */
    private static final String DIRECTORY_APPEND = "/api/comm/";
    /** JSON参数 */
    private static final String PARAMS = "params";

    /** ActionLog发送日志格式化时使用 */
    private static final String LINE_SEPARATOR = "|";

    /**
     * Set by login and cleared by launch; sendActionLog writes them into every record and
     * getActionJson adds them for action types 4 to 7.
     */
    private static int sServerId;
    private static String sServerIp = "";

    /**
     * Kept across calls: launch clears both, login sets both and createRole replaces the role;
     * sgpEvent reports nothing while either is null or empty.
     */
    private static String sAccount = "";
    private static String sRoleName = "";

    /**
     * Wall-clock milliseconds stored by onStart and reset to 0 by onStop; onStop and sgpEvent
     * subtract it from the current time to get whole seconds.
     */
    private static long actTime;

    /**
     * 初始化数据，游戏的Application中调用，必须最先调用
     *
     * @param gameId 生命盒子后台生成的游戏ID
     */
    public static void init(int gameId, String channelId) {
        // Nothing is checked here. The collection address is read from DataCollect.baseAddress at
        // this moment, so a later change there is seen only after init runs again.
        sGameId = gameId;
        sChannelId = channelId;
        sResolution = CommonUtil.getScreenWidth() + "*" + CommonUtil.getScreenHeight();
        collectionAddress = DataCollect.baseAddress;
    }

    public static void onStop() {
        // The millisecond difference is divided while still a long and then cast, so fractions are
        // dropped: 125900 ms elapsed gives 125.
        int putTime = (int) ((System.currentTimeMillis() - actTime) / 1000);
        LogUtil.d(TAG, "putTime is " + putTime);
        // Passes sendActionTimes true, so the extend block ends with "sceneId:putTime|".
        sendActionLog(ACTION_ON_STOP, 0, 0, true, putTime);
        // Clears the start time once the session has been reported.
        actTime = 0;
    }

    public static void onStart() {
        // The clock starts before the record is sent, so the interval measured by onStop includes
        // the time this call takes.
        actTime = System.currentTimeMillis();
        sendActionLog(ACTION_ON_START, 1, 0, false, 0);
    }

    public static void event(int actionType, String serverID, String serverIp, String userAccount,
                             String roleName, int actTime, int actResult, String extra) {
        // The event endpoint hangs off the collection address, so before init, or with an empty
        // base address, the event is dropped and the caller is not told.
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "event actionAddress is empty!");
            return;
        }
        String eventUrl = collectionAddress + "/v2/api/client/action";
        // Unlike the action methods, the server, account and role come from the arguments and not
        // from the stored fields.
        String eventJson = getEventJson(actionType, serverID, serverIp, userAccount, roleName, actTime, actResult, extra);
        LogUtil.d(TAG, "event url is " + eventUrl);
        LogPoster.getInstance().postLog("event url is:" + eventUrl + ",\nevent json is " + eventJson);
        // The JSON goes under the "params" key with no file; both callbacks only log, and nothing
        // is retried.
        HttpUtil.postActionData(eventUrl, PARAMS, eventJson, null, null, new HttpUtil.HttpCallbackListener() {

            @Override
            public void onSuccess(String response) {
                LogUtil.d(TAG, "sendActionToServer onSuccess " + response);
                LogPoster.getInstance().postLog("sendActionToServer onSuccess " + response);
            }

            @Override
            public void onFailure(String error, Throwable throwable) {
                LogUtil.e(TAG, "sendActionToServer onFailure " + error, throwable);
                LogPoster.getInstance().postLog("sendActionToServer onFailure:" + error);
            }
        });
    }

    /**
     * 游戏激活（判断是否首次打开游戏）
     */
    public static void activate() {
        // Activation counts only when CommonUtil judges this the first launch; on any other launch
        // neither channel is contacted.
        if (!CommonUtil.isFirstLaunch()) {
            return;
        }
        // The form record goes out before the address check, so it is sent even when there is no
        // collection address; the other action methods use the same order.
        sendActionLog(ACTION_ACTIVATE, 0, 0, false, 0);

        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "actionAddress is empty!");
            return;
        }
        // Type 0 falls to the default branch of getActionJson, so only the shared device fields
        // are sent.
        sendActionToServer(collectionAddress + DIRECTORY_APPEND + "activate", 0, 0, 0);
    }

    /**
     * 游戏启动，重置账号与服务器信息
     */
    public static void launch() {
        // Identity is cleared before sending, so this record carries server 0 and an empty account
        // and role, and later records stay that way until login.
        sServerId = 0;
        sServerIp = "";
        sAccount = "";
        sRoleName = "";
        sendActionLog(ACTION_LAUNCH, 0, 0, false, 0);
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "actionAddress is empty!");
            return;
        }
        sendActionToServer(collectionAddress + DIRECTORY_APPEND + "appStart", 0, 0, 0);
    }

    public static void initChannelSDK() {
        // The next three methods use only the form channel, each with result 1 and no
        // collection-server post.
        sendActionLog(ACTION_INIT_CHANNEL_SDK, 1, 0, false, 0);
    }

    public static void engineStart() {
        sendActionLog(ACTION_ENGINE_START, 1, 0, false, 0);
    }

    public static void updateResSuccess() {
        sendActionLog(ACTION_UPDATE_RES_SUCCESS, 1, 0, false, 0);
    }

    /**
     * 游戏包安装完成
     */
    public static void loadResource(boolean isSuccess, int costTime) {
        // The form record gets the success flag as act_result but always 0 for act_time; costTime
        // reaches only the JSON post.
        sendActionLog(ACTION_LOAD_RESOURCE, isSuccess ? 1 : 0, 0, false, 0);

        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "actionAddress is empty!");
            return;
        }
        File file = null;
        // After a failure the game file path from CatcherInfo is zipped and attached; if zipFile
        // returns null the request still goes out, without a file.
        if (!isSuccess) {
            file = zipFile();
        }
        // Type 3 makes getActionJson add actTime and actResult but no server fields.
        sendActionToServerWithFile(collectionAddress + DIRECTORY_APPEND + "loadSrc", file,
                3, costTime, isSuccess ? 1 : 0);
    }

    /**
     * 游戏包安装完成
     */
    @Deprecated
    public static void loadResource(boolean isSuccess) {
        // Forwards with a cost time of 0.
        loadResource(isSuccess, 0);
    }

    /**
     * 登录
     */
    public static void login(String userAccount, String roleName, int serverId, String serverIp, boolean isSuccess,
                             int costTime) {
        // Identity is stored before anything is sent, so this record and all later ones carry the
        // new account, role and server even when isSuccess is false.
        sAccount = userAccount;
        sRoleName = roleName;
        sServerId = serverId;
        sServerIp = serverIp;
        // In this form record costTime becomes act_time, which the other action methods leave at
        // 0.
        sendActionLog(ACTION_LOGIN, isSuccess ? 1 : 0, costTime, false, 0);

        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "actionAddress is empty!");
            return;
        }
        File file = null;
        if (!isSuccess) {
            file = zipFile();
        }
        // Type 4 adds server ID and IP as well as time and result.
        sendActionToServerWithFile(collectionAddress + DIRECTORY_APPEND + "login", file, 4, costTime,
                isSuccess ? 1 : 0);
    }

    /**
     * 创角
     *
     * @param roleName 角色昵称
     */
    public static void createRole(String roleName, int costTime, boolean isSuccess) {
        // The role is stored first. The form record always has result 0 and time 0; only the JSON
        // post, as type 5, carries costTime and isSuccess.
        sRoleName = roleName;
        sendActionLog(ACTION_CREATE_ROLE, 0, 0, false, 0);
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "actionAddress is empty!");
            return;
        }
        sendActionToServer(collectionAddress + DIRECTORY_APPEND + "createRole", 5, costTime,
                isSuccess ? 1 : 0);
    }

    /**
     * 创角
     *
     * @param roleName 角色昵称
     */
    @Deprecated
    public static void createRole(String roleName) {
        // Treated as a successful creation with a cost time of 0.
        createRole(roleName, 0, true);
    }

    /**
     * 进入游戏
     */
    public static void enterGame() {
        // Type 7 adds only the server ID and IP to the JSON.
        sendActionLog(ACTION_ENTER_GAME, 1, 0, false, 0);
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "actionAddress is empty!");
            return;
        }
        sendActionToServer(collectionAddress + DIRECTORY_APPEND + "intoGame", 7, 0, 0);
    }

    /**
     * 退出
     */
    public static void exit(int costTime) {
        // sendActionTimes is true here, so the caller's costTime is written as "sceneId:costTime|"
        // in the extend block and not as act_time.
        sendActionLog(ACTION_EXIT, 0, 0, true, costTime);
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "actionAddress is empty!");
            return;
        }
        // Uses type 7, the same JSON fields as enterGame.
        sendActionToServer(collectionAddress + DIRECTORY_APPEND + "logoutGame",
                7, 0, 0);
    }

    /**
     * 发送日志数据
     *
     * @param actId           行为键值
     * @param actResult       结果
     * @param actTime         耗时
     * @param sendActionTimes 是否附带场景与游戏时长
     * @param putTimes        游戏时长
     */
    private static void sendActionLog(final int actId, int actResult, int actTime, boolean sendActionTimes,
                                      int putTimes) {
        // Builds one form body per call and posts it; with an empty sUrl nothing is built.
        if (TextUtils.isEmpty(sUrl)) {
            Log.d(TAG, "sendActionLog url is empty");
            return;
        }
        // Looked up on each call and not cached.
        String clientIP = CommonUtil.getIPAddress();
        String clientMac = CommonUtil.getMacAddress();
        StringBuilder builder = new StringBuilder();
        // The keys are written exactly as shown, including acount. Only the account and role go
        // through Uri.encode; the other values, the extend block among them, are appended as they
        // are.
        builder.append("game_id=").append(sGameId);
        builder.append("&server_id=").append(sServerId);
        builder.append("&act_id=").append(actId);
        builder.append("&act_result=").append(actResult);
        builder.append("&act_time=").append(actTime);
        builder.append("&acount=").append(Uri.encode(sAccount));
        builder.append("&role_name=").append(Uri.encode(sRoleName));
        builder.append("&c_ip=").append(clientIP);
        builder.append("&c_type=").append(TYPE_ANDROID);
        builder.append("&server_ip=").append(sServerIp);
        builder.append("&mac_addr=").append(clientMac);
        builder.append("&start_id=").append(CommonUtil.getLifeCycleId());
        // Pipe-separated device data; the trailing scene and time slot appears only when
        // sendActionTimes is true.
        builder.append("&extend_data=").append(getExtendData(sendActionTimes, putTimes));

        LogUtil.v(TAG, builder.toString());

        LogPoster.getInstance().postLog("正在发送数据：" + builder.toString());

        // The callback only logs the outcome. actId is final so the anonymous listener can capture
        // it.
        HttpUtil.post(sUrl, builder.toString(), new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG, "send action " + actId + " result is " + result);
                LogPoster.getInstance().postLog("事件" + actId + "发送成功！");
            }

            @Override
            public void onFailure(String reason, Throwable throwable) {
                LogUtil.e(TAG, "send action log failed: " + reason, throwable);
                LogPoster.getInstance().postLog("事件" + actId + "发送失败！错误信息:" + reason);
            }
        });
    }

    /**
     * Fields are placed by position. Consecutive separators leave empty slots, so removing one
     * shifts every later field by one place. The result starts
     * "|<abi>||<display>|||<device>|Android <release>|…" and ends with "<channel>|".
     */
    private static String getExtendData(boolean sendActionTimes, int putTimes) {
        StringBuilder builder = new StringBuilder();
        builder.append(LINE_SEPARATOR);
        builder.append(Build.CPU_ABI);
        builder.append(LINE_SEPARATOR);
        builder.append(LINE_SEPARATOR);
        builder.append(Build.DISPLAY);
        builder.append(LINE_SEPARATOR);
        builder.append(LINE_SEPARATOR);
        builder.append(LINE_SEPARATOR);
        builder.append(CommonUtil.getDeviceName());
        builder.append(LINE_SEPARATOR);
        builder.append("Android ");
        builder.append(Build.VERSION.RELEASE);
        builder.append(LINE_SEPARATOR);
        // Appended as the text true or false, whereas the JSON payloads send 1 or 0.
        builder.append(CommonUtil.isRoot());
        builder.append(LINE_SEPARATOR);
        builder.append(CommonUtil.getDeviceID());
        builder.append(LINE_SEPARATOR);
        builder.append(CommonUtil.getProviderName());
        builder.append(LINE_SEPARATOR);
        builder.append(CommonUtil.getNetworkType());
        builder.append(LINE_SEPARATOR);
        builder.append(sResolution);
        builder.append(LINE_SEPARATOR);
        builder.append(CommonUtil.getAppVersion());
        builder.append(LINE_SEPARATOR);
        builder.append(sChannelId);
        builder.append(LINE_SEPARATOR);
        // Only onStop and exit pass true; they add the current GameScene id and the seconds value,
        // e.g. scene 5 and 125 give "5:125|".
        if (sendActionTimes) {
            builder.append(GameScene.getSceneId());
            builder.append(":");
            builder.append(putTimes);
            builder.append(LINE_SEPARATOR);
        }
        return builder.toString();
    }

    /**
     * 向收集服发送行为数据
     */
    private static void sendActionToServer(String serverUrl, int actionType, int costTime, int actionResult) {
        // The JSON and URL are written to both logs before the post. Responses are only logged.
        String params = ActionLog.getActionJson(actionType, costTime, actionResult);
        LogUtil.d(TAG, "sendActionToServer json is " + params);
        LogPoster.getInstance().postLog("url is:" + serverUrl + ",\nsendActionToServer json is " + params);
        HttpUtil.postActionData(serverUrl, PARAMS, params, null, null, new HttpUtil.HttpCallbackListener() {

            @Override
            public void onSuccess(String response) {
                LogUtil.d(TAG, "sendActionToServer onSuccess " + response);
                LogPoster.getInstance().postLog("sendActionToServer onSuccess " + response);
            }

            @Override
            public void onFailure(String error, Throwable throwable) {
                LogUtil.e(TAG, "sendActionToServer onFailure " + error, throwable);
                LogPoster.getInstance().postLog("sendActionToServer onFailure:" + error);
            }
        });
    }

    /**
     * 向收集服发送行为数据，可附带文件
     */
    private static void sendActionToServerWithFile(String serverUrl, File file, int actionType, int costTime,
                                                   int actionResult) {
        String params = ActionLog.getActionJson(actionType, costTime, actionResult);
        LogUtil.d(TAG, "sendActionToServerWithFile json is " + params);
        LogPoster.getInstance().postLog("sendActionToServerWithFile url is " + serverUrl + ",\n json is " + params);
        // The file may be null; it is attached only when loadResource or login zipped one after a
        // failure.
        HttpUtil.postActionData(serverUrl, PARAMS, params, file, null, new HttpUtil.HttpCallbackListener() {

            @Override
            public void onSuccess(String response) {
                LogUtil.d(TAG, "sendActionToServerWithFile onSuccess " + response);
                LogPoster.getInstance().postLog("sendActionToServerWithFile onSuccess " + response);
            }

            @Override
            public void onFailure(String error, Throwable throwable) {
                LogUtil.e(TAG, "sendActionToServerWithFile onFailure " + error, throwable);
                LogPoster.getInstance().postLog("sendActionToServerWithFile onFailure:" + error);
            }
        });
    }

    /**
     * 上传帧率
     */
    public static void sendDeviceFrame(int deviceFrame) {
        // Building and posting sit inside one try block, so an exception is logged and never
        // reaches the caller.
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "sendDeviceFrame actionAddress is empty!");
            return;
        }
        try {
            String json = getFrameJson(deviceFrame);
            String address = collectionAddress + DIRECTORY_APPEND + "frame";
            LogPoster.getInstance().postLog("method sendDeviceFrame address is:" + address);
            HttpUtil.postActionData(address, PARAMS, json, null, null, new HttpUtil.HttpCallbackListener() {

                @Override
                public void onSuccess(String response) {
                    LogUtil.d(TAG, "sendDeviceFrame onSuccess " + response);
                    LogPoster.getInstance().postLog("sendDeviceFrame onSuccess " + response);
                }

                @Override
                public void onFailure(String error, Throwable throwable) {
                    LogUtil.e(TAG, "sendDeviceFrame onFailure " + error, throwable);
                    LogPoster.getInstance().postLog("sendDeviceFrame onFailure " + error);
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 生成帧率的数据
     */
    private static String getFrameJson(int deviceFrame) {
        // costRam is divided by 1024 once and restRam twice, e.g. 2147483648 gives 2048 for
        // restRam; both are sent as strings while frame stays a number.
        JSONObject params = new JSONObject();
        try {
            // 1.通用数据
            params.put("ctype", TYPE_ANDROID);
            params.put("gameId", sGameId);
            // 2.公共数据
            params.put("arch", CommonUtil.getCpuFramework());
            params.put("costRam", String.valueOf(CommonUtil.getCostMemorySize() / 1024));
            params.put("restRam", String.valueOf(CommonUtil.getAvailableMemorySize() / 1024 / 1024));
            params.put("device", CommonUtil.getDeviceName());
            params.put("adId", CommonUtil.getAdId());
            params.put("osver", CommonUtil.getOSVersion());
            params.put("networkState", CommonUtil.getNetworkType());
            params.put("channelId", sChannelId);
            // 3.扩展数据
            params.put("lifespan", CommonUtil.getLifeCycleId());
            params.put("frame", deviceFrame);
        } catch (Exception e) {
            // On an exception the fields added so far are still returned.
            Log.e(TAG, "method getFrameJson " + e.getMessage(), e);
        }
        return params.toString();
    }

    /**
     * 根据不同的情况，组装json数据
     */
    private static String getActionJson(int actionType, int costTime, int actionResult) {
        // The shared fields always go in first; the switch then adds fields by action type.
        // Unknown types, including the 0 sent by activate and launch, get only the shared fields.
        JSONObject params = new JSONObject();
        try {
            // 1.通用数据
            params.put("gameId", sGameId);
            params.put("ctype", TYPE_ANDROID);
            // 2.公共数据
            params.put("arch", CommonUtil.getCpuFramework());
            params.put("fmemory", String.valueOf(CommonUtil.getAvailableMemorySize() / 1024 / 1024));
            params.put("device", CommonUtil.getDeviceName());
            params.put("adId", CommonUtil.getAdId());
            params.put("osver", CommonUtil.getOSVersion());
            params.put("isRoot", CommonUtil.isRoot() ? 1 : 0);
            params.put("guid", CommonUtil.getDeviceID());
            params.put("networkState", CommonUtil.getNetworkType());
            params.put("dpi", sResolution);
            params.put("version", CommonUtil.getAppVersion());
            params.put("channelId", sChannelId);
            params.put("lifespan", CommonUtil.getLifeCycleId());
            // 扩展数据
            switch (actionType) {
                // Type 3, used by loadResource: time and result only.
                case 3:
                    params.put("actTime", costTime);
                    params.put("actResult", actionResult);
                    break;
                // Types 4 and 5, used by login and createRole: server fields plus time and result.
                case 4:
                case 5:
                    params.put("serverId", sServerId);
                    params.put("serverIp", sServerIp);
                    params.put("actTime", costTime);
                    params.put("actResult", actionResult);
                    break;
                // Types 6 and 7: server fields only; enterGame and exit send 7.
                case 6:
                case 7:
                    params.put("serverId", sServerId);
                    params.put("serverIp", sServerIp);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return params.toString();
    }

    /**
     * Built mostly from the caller's arguments plus shared device fields; the SDK version is a
     * fixed literal. With org.json, putting a null value removes the key, so a null argument
     * leaves that field out.
     */
    private static String getEventJson(int actionType, String serverID, String serverIp, String userAccount,
                                       String roleName, int actTime, int actResult, String extra) {
        JSONObject params = new JSONObject();
        try {
            params.put("actionType", actionType);
            params.put("gameId", sGameId);
            params.put("platform",TYPE_ANDROID);
            params.put("channelId",sChannelId);
            params.put("gameVersion",CommonUtil.getAppVersion());
            params.put("sdkVersion", "2.2.6");
            params.put("lifespan",CommonUtil.getLifeCycleId());
            params.put("device",CommonUtil.getDeviceName());
            params.put("osver",CommonUtil.getOSVersion());
            params.put("guid",CommonUtil.getDeviceID());
            params.put("adId",CommonUtil.getAdId());
            params.put("serverId",serverID);
            params.put("serverIp",serverIp);
            params.put("arch", CommonUtil.getCpuFramework());
            params.put("fmemory", String.valueOf(CommonUtil.getAvailableMemorySize() / 1024 / 1024));
            params.put("root", CommonUtil.isRoot() ? 1 : 0);
            params.put("networkState", CommonUtil.getNetworkType());
            params.put("dpi", sResolution);
            params.put("userAccount", userAccount);
            params.put("roleName", roleName);
            params.put("actTime", actTime);
            params.put("actResult", actResult);
            params.put("extra", extra);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return params.toString();
    }

    /**
     * 压缩游戏文件
     *
     * @return 文件对象
     */
    private static File zipFile() {
        // Returns null when no path is known, when zipping returns an empty path, or when zipping
        // throws; callers then post without a file.
        String path = CatcherInfo.getInstance().getGameFilePath();
        File file = null;
        if (!TextUtils.isEmpty(path)) {
            try {
                String zipPath = FileUtil.zipFile(path, 500);
                if (!TextUtils.isEmpty(zipPath)) {
                    file = new File(zipPath);
                }
            } catch (Exception e) {
                Log.e(TAG, "method zipFile " + e.getMessage(), e);
            }
        }
        return file;
    }

    /**
     * 使用当前账号、角色与服务器信息上报事件，账号或角色为空时不上报
     *
     * @param actionType 行为键值
     * @return 是否已上报
     */
    public static boolean sgpEvent(final int actionType) {
        // Needs both account and role, which only login (and createRole for the role) supply, so
        // nothing is reported after launch until login runs.
        if (sAccount == null || "".equals(sAccount) || sRoleName == null
                || "".equals(sRoleName)) {
            return false;
        }

        // Seconds since onStart(), measured as in onStop().
        int eventTime = (int) ((System.currentTimeMillis() - actTime) / 1000);
        // The server ID is sent as a string, with result 0 and an empty extra. The event call
        // drops the report if there is no collection address, so true means only that the identity
        // check passed.
        ActionLog.event(actionType, "" + sServerId, sServerIp, sAccount, sRoleName, eventTime,0, "");
        return true;
    }
}
